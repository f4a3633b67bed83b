package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start a BTS test scenario.
 */
public class ScenarioStartMessage2 extends BtsMessage {
	private NodeType target;

	public ScenarioStartMessage2(int scenarioId) {
		super(scenarioId);
	}

	public ScenarioStartMessage2(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
