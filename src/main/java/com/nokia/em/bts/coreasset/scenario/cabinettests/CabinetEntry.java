/*
 * One cabinet read from the cabinet list, held in final fields and exposed through the
 * CabinetRecord view.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

/**
 * A cabinet of the cabinet list file.
 */
public class CabinetEntry implements CabinetRecord {

	private final String id;
	private final String name;
	private final String path;
	private final int type;

	/**
	 * @param id cabinet id
	 * @param name cabinet name
	 * @param path cabinet path
	 * @param type cabinet type 0..3, -1 if unknown
	 */
	public CabinetEntry(String id, String name, String path, int type) {
		this.id = id;
		this.name = name;
		this.path = path;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/** @return the cabinet path */
	public String getValue() {
		return path;
	}
}
