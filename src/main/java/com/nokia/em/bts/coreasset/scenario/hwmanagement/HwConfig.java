package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * The hardware configuration (state and the contents of slots 0-11) read from the BTS.
 */
public class HwConfig {
	/** The state of a hardware configuration. */
	public enum HwState { ACTIVE }

	private HwState state;
	private final String[] slots = new String[12];

	public void setState(HwState state) {
		this.state = state;
	}

	public void setSlot0(String value) {
		slots[0] = value;
	}

	public void setSlot1(String value) {
		slots[1] = value;
	}

	public void setSlot2(String value) {
		slots[2] = value;
	}

	public void setSlot3(String value) {
		slots[3] = value;
	}

	public void setSlot4(String value) {
		slots[4] = value;
	}

	public void setSlot5(String value) {
		slots[5] = value;
	}

	public void setSlot6(String value) {
		slots[6] = value;
	}

	public void setSlot7(String value) {
		slots[7] = value;
	}

	public void setSlot8(String value) {
		slots[8] = value;
	}

	public void setSlot9(String value) {
		slots[9] = value;
	}

	public void setSlot10(String value) {
		slots[10] = value;
	}

	public void setSlot11(String value) {
		slots[11] = value;
	}
}
