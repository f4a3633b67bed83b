/*
 * Holds the live model of a base station. Ports go into its PortDirectory, and sectors and switch
 * requests go into sorted concurrent maps keyed by the id or level each object reports when it is
 * added. Adding an object whose key is already present replaces the earlier one, and looking up a
 * missing key gives null.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The live configuration model of a base station: its ports, its sectors (by id) and its switch requests
 * (by level).
 */
public class Site {

	private final PortDirectory portDirectory = new PortDirectory();
	/**
	 * ConcurrentSkipListMap keeps its keys sorted and can be read while other threads add to it.
	 */
	private final Map<Integer, CoreAssetConfigurationView> sectors = new ConcurrentSkipListMap<Integer, CoreAssetConfigurationView>();
	private final Map<Integer, SwitchRequest> switchRequests = new ConcurrentSkipListMap<Integer, SwitchRequest>();

	public PortDirectory getPortDirectory() {
		return portDirectory;
	}

	public Port getPort(int id) {
		return portDirectory.findPort(id);
	}

	public SwitchRequest getSwitchRequest(int level) {
		return switchRequests.get(level);
	}

	public CoreAssetConfigurationView getSector(int id) {
		return sectors.get(id);
	}

	/**
	 * Returns the map's live values view, not a copy, so later additions show up in it and it
	 * iterates by ascending sector id.
	 */
	public Collection<CoreAssetConfigurationView> getSectors() {
		return sectors.values();
	}

	public void addPort(Port port) {
		// The id is read once, at insertion, so changing a port's id afterwards leaves it under
		// its old key.
		portDirectory.ports.put(port.getId(), port);
	}

	public void addSector(CoreAssetConfigurationView sector) {
		sectors.put(sector.getId(), sector);
	}

	public void addSwitchRequest(SwitchRequest switchRequest) {
		switchRequests.put(switchRequest.getLevel(), switchRequest);
	}
}
