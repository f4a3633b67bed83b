/*
 * Holds the scenario id and the final target node on which the management scenario is started.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start a management scenario.
 */
public class ScenarioRequestMessage extends BtsMessage {
	private final NodeType target;

	public ScenarioRequestMessage(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
