/*
 * Outgoing acknowledgement that holds a test name and an integer index. The three-argument
 * constructor leaves the target node type null.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Acknowledges a BTS test scenario: its name and an index or type.
 */
public class BtsTestAckMessage extends BtsMessage {
	private final String name;
	private final int index;
	/**
	 * Assigned only by the four-argument constructor.
	 */
	private NodeType target;

	public BtsTestAckMessage(int scenarioId, String name, int index, NodeType target) {
		super(scenarioId);
		this.name = name;
		this.index = index;
		this.target = target;
	}

	public BtsTestAckMessage(int scenarioId, String name, int index) {
		super(scenarioId);
		this.name = name;
		this.index = index;
	}
}
