/*
 * Pairs the details and the limits of one licence in two mutable fields filled by setters. Either
 * field stays null until its setter has been called.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * One licence read from the BTS: its details and its limits.
 */
public class LicenceEntry {
	private LicenceDetails details;
	private LicenceLimits limits;

	public void setDetails(LicenceDetails details) {
		this.details = details;
	}

	public LicenceDetails getDetails() {
		return details;
	}

	public void setLimits(LicenceLimits limits) {
		this.limits = limits;
	}

	public LicenceLimits getLimits() {
		return limits;
	}
}
