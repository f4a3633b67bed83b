/*
 * Outgoing stop request carrying the scenario id and an optional target node type, which is null
 * with the one-argument constructor.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to end a BTS test scenario run (sent when the run has timed out).
 */
public class BtsTestStopMessage extends BtsMessage {
	private NodeType target;

	public BtsTestStopMessage(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}

	public BtsTestStopMessage(int scenarioId) {
		super(scenarioId);
	}
}
