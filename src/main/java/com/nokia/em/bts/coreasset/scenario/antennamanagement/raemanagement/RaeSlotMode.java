/*
 * Immutable wrapper of one string value; the constructor stores it unchecked, null included.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * Mode of a RAE slot operation.
 */
public class RaeSlotMode {
	private final String value;

	public RaeSlotMode(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
