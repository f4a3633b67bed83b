/*
 * Outgoing reset request carrying only the scenario id and, when given, a target node type;
 * otherwise the target stays null.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to reset for a BTS test; the BTS then reports its status until the reset is over.
 */
public class BtsTestResetMessage extends BtsMessage {
	private NodeType target;

	public BtsTestResetMessage(int scenarioId) {
		super(scenarioId);
	}

	public BtsTestResetMessage(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
