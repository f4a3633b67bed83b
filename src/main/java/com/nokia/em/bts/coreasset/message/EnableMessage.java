/*
 * Outgoing on or off switch. Enabled is a boxed Boolean, so null can be passed, and the target
 * stays null with the two-argument constructor.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Switches a BTS function on or off.
 */
public class EnableMessage extends BtsMessage {
	private final Boolean enabled;
	private NodeType target;

	public EnableMessage(int scenarioId, Boolean enabled) {
		super(scenarioId);
		this.enabled = enabled;
	}

	public EnableMessage(int scenarioId, Boolean enabled, NodeType target) {
		super(scenarioId);
		this.enabled = enabled;
		this.target = target;
	}
}
