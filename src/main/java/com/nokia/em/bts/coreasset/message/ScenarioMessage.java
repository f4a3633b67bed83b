/*
 * Carries just the scenario id and the target node on which the software management scenario
 * starts.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start a software management scenario.
 */
public class ScenarioMessage extends BtsMessage {
	private final NodeType target;

	public ScenarioMessage(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
