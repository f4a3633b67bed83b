/*
 * Mutable holder of a state and twelve slot strings; each slot has its own numbered setter and
 * getter over one shared array.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * The hardware configuration (state and the contents of slots 0-11) read from the BTS.
 */
public class HwConfig {
	/** The state of a hardware configuration. */
	public enum HwState { ACTIVE }

	/**
	 * Null until setState is called; ACTIVE is the only value the enum has.
	 */
	private HwState state;
	/**
	 * Fixed size 12, indices 0 to 11. Slots never set stay null, and the setters store any value,
	 * null included, with no check.
	 */
	private final String[] slots = new String[12];

	public void setState(HwState state) {
		this.state = state;
	}

	public HwState getState() {
		return state;
	}

	/**
	 * Each setSlotN writes index N of the array and getSlotN reads it back; for example,
	 * setSlot7("x") followed by getSlot7() returns "x".
	 */
	public void setSlot0(String value) {
		slots[0] = value;
	}

	public String getSlot0() {
		return slots[0];
	}

	public void setSlot1(String value) {
		slots[1] = value;
	}

	public String getSlot1() {
		return slots[1];
	}

	public void setSlot2(String value) {
		slots[2] = value;
	}

	public String getSlot2() {
		return slots[2];
	}

	public void setSlot3(String value) {
		slots[3] = value;
	}

	public String getSlot3() {
		return slots[3];
	}

	public void setSlot4(String value) {
		slots[4] = value;
	}

	public String getSlot4() {
		return slots[4];
	}

	public void setSlot5(String value) {
		slots[5] = value;
	}

	public String getSlot5() {
		return slots[5];
	}

	public void setSlot6(String value) {
		slots[6] = value;
	}

	public String getSlot6() {
		return slots[6];
	}

	public void setSlot7(String value) {
		slots[7] = value;
	}

	public String getSlot7() {
		return slots[7];
	}

	public void setSlot8(String value) {
		slots[8] = value;
	}

	public String getSlot8() {
		return slots[8];
	}

	public void setSlot9(String value) {
		slots[9] = value;
	}

	public String getSlot9() {
		return slots[9];
	}

	public void setSlot10(String value) {
		slots[10] = value;
	}

	public String getSlot10() {
		return slots[10];
	}

	public void setSlot11(String value) {
		slots[11] = value;
	}

	public String getSlot11() {
		return slots[11];
	}
}
