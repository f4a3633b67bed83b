/*
 * Success or error-code callbacks for a HW command scenario.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of a {@link HwCommandScenario}.
 */
public interface ScenarioObserver {

	void onSuccess();

	void onError(int code);
}
