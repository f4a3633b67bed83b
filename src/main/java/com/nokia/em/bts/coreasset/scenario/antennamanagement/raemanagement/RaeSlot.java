/*
 * Mutable pair of integer index and position; both start at 0, and setters store any value,
 * negative ones included, without checks.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * One slot (index, position) of an RAE configuration reply.
 */
public class RaeSlot {
	private int index;
	private int position;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
