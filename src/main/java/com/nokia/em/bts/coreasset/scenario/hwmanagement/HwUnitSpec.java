/*
 * Callbacks for a configuration request, each with its request id and target: pending, succeeded,
 * or failed with a code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the progress and result of a {@link HardwareConfigScenario}.
 */
public interface HwUnitSpec {

	void configPending(int requestId, String target);

	void configSucceeded(int requestId, String target);

	void configFailed(int requestId, String target, int code);
}
