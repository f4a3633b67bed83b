/*
 * Callbacks for a TRS run: a final result code, or a scenario status message.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.message.ScenarioStatusMessage;

/**
 * Receives the status and result of a {@link TrsScenarioRunner}.
 */
public interface ResultReporter {

	void reportResult(int code);

	void reportStatus(ScenarioStatusMessage status);
}
