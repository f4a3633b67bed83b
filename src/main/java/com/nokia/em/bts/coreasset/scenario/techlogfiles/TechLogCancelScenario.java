/*
 * Scenario whose execute sends a ScenarioStopMessage through request, passes the code to the
 * callback and returns true only for 36. For example, 85 goes to reportStatus but execute returns
 * false, and 12 goes to reportError.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.message.ScenarioStopMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Cancels the tech log collection on the BTS. Reports 36 (done) or 85 (offline)
 * with reportStatus, any other code with reportError.
 */
public class TechLogCancelScenario extends AbstractScenario {

	private final BtsCallback callback;

	public TechLogCancelScenario(BtsConnection connection, BtsCallback callback, BtsMessage.NodeType mode) {
		super(connection, null, mode);
		this.callback = callback;
	}

	@Override
	protected Object execute() {
		int result = request(id -> new ScenarioStopMessage(id, mode));
		if (result == 36 || result == 85) {
			callback.reportStatus(result);
		} else {
			callback.reportError(result);
		}
		return result == 36;
	}
}
