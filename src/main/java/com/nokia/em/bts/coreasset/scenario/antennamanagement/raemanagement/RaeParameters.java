/*
 * Mutable pair of mode and target strings; setters store values unchecked, and each getter returns
 * null until its setter has been called.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * The RAE mode and target that an antenna RAE reply carries.
 */
public class RaeParameters {
	private String mode;
	private String target;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
