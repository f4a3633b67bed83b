/*
 * Immutable wrapper of one string value; the constructor stores it unchecked, null included.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * Filter of a RAE slot operation.
 */
public class RaeSlotFilter {
	private final String value;

	public RaeSlotFilter(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
