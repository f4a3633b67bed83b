/*
 * Carries only the scenario id; no other data goes with the stop request.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to stop a tech log file scenario.
 */
public class StopScenarioRequest extends BtsMessage {
	public StopScenarioRequest(int scenarioId) {
		super(scenarioId);
	}
}
