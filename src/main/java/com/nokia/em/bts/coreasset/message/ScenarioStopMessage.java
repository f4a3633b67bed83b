/*
 * The one-argument form leaves target null; the two-argument form names the node whose scenario is
 * stopped.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to stop a scenario.
 */
public class ScenarioStopMessage extends BtsMessage {
	private NodeType target;

	public ScenarioStopMessage(int scenarioId) {
		super(scenarioId);
	}

	public ScenarioStopMessage(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
