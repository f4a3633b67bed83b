package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start (or end) a BTS test scenario run.
 */
public class ScenarioStartMessage3 extends BtsMessage {
	private NodeType target;

	public ScenarioStartMessage3(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}

	public ScenarioStartMessage3(int scenarioId) {
		super(scenarioId);
	}
}
