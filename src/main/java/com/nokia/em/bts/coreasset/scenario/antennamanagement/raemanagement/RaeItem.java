/*
 * Mutable holder for a name, type and value, all kept as strings; setters store values as given
 * without checks, and each field reads null until it is set.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * One item (name, type, value) of an RAE configuration reply.
 */
public class RaeItem {
	private String name;
	private String type;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
