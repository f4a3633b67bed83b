/*
 * Pairs the HW configuration to apply with the target node under one scenario id; both are fixed
 * at construction.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwConfig;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends a HW configuration to the BTS.
 */
public class ScenarioSetMessage extends BtsMessage {
	private final HwConfig config;
	private final NodeType target;

	public ScenarioSetMessage(int scenarioId, HwConfig config, NodeType target) {
		super(scenarioId);
		this.config = config;
		this.target = target;
	}
}
