/*
 * Outgoing request carrying a scenario id and, when given, a target node type, which otherwise
 * stays null.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create a scenario.
 */
public class CreateScenarioRequest extends BtsMessage {
	private NodeType target;

	public CreateScenarioRequest(int scenarioId) {
		super(scenarioId);
	}

	public CreateScenarioRequest(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
