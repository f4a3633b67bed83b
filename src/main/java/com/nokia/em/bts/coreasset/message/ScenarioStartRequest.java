/*
 * Carries a scenario id, one boolean flag and the target node, all final and set once.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start an interruptible scenario.
 */
public class ScenarioStartRequest extends BtsMessage {
	private final boolean flag;
	private final NodeType target;

	public ScenarioStartRequest(int scenarioId, boolean flag, NodeType target) {
		super(scenarioId);
		this.flag = flag;
		this.target = target;
	}
}
