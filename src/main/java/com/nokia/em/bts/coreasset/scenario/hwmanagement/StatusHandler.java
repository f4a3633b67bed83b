/*
 * Callbacks for a hardware request: sent or failed, waiting for status, then a timeout or unknown
 * status, or the availability that was reported.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the progress and result of a {@link HardwareScenario}.
 */
public interface StatusHandler {

	/** Status of a request that got no availability. */
	enum Status { TIMEOUT, UNKNOWN }

	void requestSent();

	void requestFailed();

	void waitingForStatus();

	void reportStatus(Status status);

	void reportAvailability(AvailabilityState state);
}
