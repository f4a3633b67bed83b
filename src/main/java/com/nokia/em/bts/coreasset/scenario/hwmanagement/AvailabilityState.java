/*
 * The three availability values that StatusHandler.reportAvailability receives.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Availability of a HW item, as the BTS names it.
 */
public enum AvailabilityState {
	Available, AlreadyInModel, NotAvailable
}
