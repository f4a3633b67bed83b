/*
 * Describes a change to one configuration parameter: the configuration id, the operation code and
 * the value, with an optional target node.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to change a parameter of a configuration (operation 12 activates, 13 deactivates).
 */
public class ParameterRequest extends BtsMessage {
	private final int configurationId;
	private final int operation;
	private final int value;
	private NodeType target;

	/**
	 * Leaves target null; use the five-argument form to address a specific node.
	 */
	public ParameterRequest(int scenarioId, int configurationId, int operation, int value) {
		super(scenarioId);
		this.configurationId = configurationId;
		this.operation = operation;
		this.value = value;
	}

	public ParameterRequest(int scenarioId, int configurationId, int operation, int value, NodeType target) {
		super(scenarioId);
		this.configurationId = configurationId;
		this.operation = operation;
		this.value = value;
		this.target = target;
	}
}
