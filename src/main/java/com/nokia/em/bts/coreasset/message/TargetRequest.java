/*
 * Carries the scenario name to look up and the node to ask, together with the scenario id, all
 * final.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for the target of a named test scenario.
 */
public class TargetRequest extends BtsMessage {
	private final String name;
	private final NodeType target;

	public TargetRequest(int scenarioId, String name, NodeType target) {
		super(scenarioId);
		this.name = name;
		this.target = target;
	}
}
