/*
 * Outgoing request holding a parameter text and a target node type, both required and final.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create a HW request scenario with the given parameters.
 */
public class HwRequestMessage extends BtsMessage {
	private final String parameters;
	private final NodeType target;

	public HwRequestMessage(int scenarioId, String parameters, NodeType target) {
		super(scenarioId);
		this.parameters = parameters;
		this.target = target;
	}
}
