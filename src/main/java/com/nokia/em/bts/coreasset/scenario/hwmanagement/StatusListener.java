/*
 * Success or result-code callbacks for a hardware management scenario.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of a {@link HardwareManagementScenario}.
 */
public interface StatusListener {

	void reportSuccess();

	void reportCode(int code);
}
