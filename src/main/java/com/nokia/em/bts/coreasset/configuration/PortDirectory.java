/*
 * Id-to-port lookup for one site; Site fills the package-private map directly, and an unknown id
 * yields null.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ports of a site, by id.
 */
public class PortDirectory {

	/**
	 * ConcurrentHashMap rejects null keys and values.
	 */
	final Map<Integer, Port> ports = new ConcurrentHashMap<Integer, Port>();

	/** @return the port with this id, null if none */
	public Port findPort(int id) {
		return ports.get(id);
	}
}
