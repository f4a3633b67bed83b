/*
 * Outgoing request with an on or off flag, a scenario name and a target node type, all required
 * and final.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to switch a named HW management scenario on or off.
 */
public class HwManagementEnableMessage extends BtsMessage {
	private final boolean enabled;
	private final String name;
	private final NodeType target;

	public HwManagementEnableMessage(int scenarioId, boolean enabled, String name, NodeType target) {
		super(scenarioId);
		this.enabled = enabled;
		this.name = name;
		this.target = target;
	}
}
