/*
 * Holds only the scenario id of the tech log scenario to stop.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to stop a tech log scenario.
 */
public class StopScenarioMessage extends BtsMessage {
	public StopScenarioMessage(int scenarioId) {
		super(scenarioId);
	}
}
