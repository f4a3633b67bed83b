package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Acknowledges a BTS test scenario: its name and an index or type.
 */
public class ScenarioAckMessage2 extends BtsMessage {
	private final String name;
	private final int index;
	private NodeType target;

	public ScenarioAckMessage2(int scenarioId, String name, int index, NodeType target) {
		super(scenarioId);
		this.name = name;
		this.index = index;
		this.target = target;
	}

	public ScenarioAckMessage2(int scenarioId, String name, int index) {
		super(scenarioId);
		this.name = name;
		this.index = index;
	}
}
