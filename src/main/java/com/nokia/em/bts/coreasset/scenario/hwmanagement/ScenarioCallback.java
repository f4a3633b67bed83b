/*
 * Success or result-code callbacks for a management scenario.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of a {@link ManagementScenario}.
 */
public interface ScenarioCallback {

	void reportSuccess();

	void reportCode(int code);
}
