/*
 * Describes one carrier configuration by its level. It has read-only descriptive values, an
 * indexed and ordered list of the sectors it serves, an owning port, and operations that send or
 * fetch its configuration file asynchronously through a TransferListener. Mutating methods are
 * meant for the writable object that copy() returns.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.List;

import com.nokia.em.bts.rp.master.filetransfer.TransferListener;

/**
 * A carrier configuration, identified by its level, with the sectors it serves and its configuration file.
 * Live objects are read only; {@link #copy()} gives a writable copy.
 */
public interface SwitchRequest extends ConfigEvent {

	void setLabel(String label);

	int getCellId();

	List<Integer> getDisabledFeatures();

	int getCarrierId();

	String getLabel();

	/** Sends the configuration file to the base station; the listener hears the outcome. */
	void startUpload(TransferListener listener);

	/** Fetches the configuration file from the base station; the listener hears the outcome. */
	void startDownload(TransferListener listener);

	boolean hasFeature(int feature);

	int getTxPower();

	int getGain();

	int getTimeout();

	SwitchRequest copy();

	/**
	 * Replaces the whole sector list, while the methods below change it one entry at a time.
	 */
	void setSectors(List<CoreAssetConfigurationView> sectors);

	void addSector(CoreAssetConfigurationView sector);

	void removeSector(CoreAssetConfigurationView sector);

	/**
	 * Removes by position, whereas removeSector removes by object.
	 */
	void removeSectorAt(int index);

	CoreAssetConfigurationView sectorAt(int index);

	List<CoreAssetConfigurationView> findSectors();

	void setOwner(Port port);

	Port getOwner();

	void reset();
}
