/*
 * Needs only the id of the scenario to cancel and carries no other data.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to cancel a scenario.
 */
public class ScenarioCancelMessage extends BtsMessage {
	public ScenarioCancelMessage(int scenarioId) {
		super(scenarioId);
	}
}
