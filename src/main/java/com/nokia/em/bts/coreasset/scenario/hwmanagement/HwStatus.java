/*
 * Callbacks for a reset: the status text to apply, or a failure reason.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of a {@link HwResetScenario}.
 */
public interface HwStatus {

	void applyStatus(String status);

	void reportFailure(String reason);
}
