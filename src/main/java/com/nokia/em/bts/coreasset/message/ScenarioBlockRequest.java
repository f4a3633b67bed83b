/*
 * Names the HW unit to block by its index and the node to send to, under a scenario id.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to block a HW unit.
 */
public class ScenarioBlockRequest extends BtsMessage {
	private final int index;
	private final NodeType target;

	public ScenarioBlockRequest(int scenarioId, int index, NodeType target) {
		super(scenarioId);
		this.index = index;
		this.target = target;
	}
}
