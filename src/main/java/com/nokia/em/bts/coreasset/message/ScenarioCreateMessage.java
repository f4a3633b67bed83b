/*
 * Each constructor fills either requestType or target, and the field it skips keeps its default, 0
 * or null.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create a scenario of a request type, or for a node.
 */
public class ScenarioCreateMessage extends BtsMessage {
	private int requestType;
	private NodeType target;

	public ScenarioCreateMessage(int scenarioId, int requestType) {
		super(scenarioId);
		this.requestType = requestType;
	}

	/**
	 * Use this form to create a scenario for a node rather than for a request type.
	 */
	public ScenarioCreateMessage(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
