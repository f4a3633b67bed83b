/*
 * Outgoing creation request whose four constructors cover each mix of the optional parameters and
 * target. The name is always required, and whichever of parameters and target is omitted stays
 * null.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create a test scenario of a name, with optional parameters.
 */
public class BtsTestCreateMessage extends BtsMessage {
	private final String name;
	/**
	 * Not final, because two constructors leave it unset.
	 */
	private String parameters;
	private NodeType target;

	public BtsTestCreateMessage(int scenarioId, String name, String parameters, NodeType target) {
		super(scenarioId);
		this.name = name;
		this.parameters = parameters;
		this.target = target;
	}

	public BtsTestCreateMessage(int scenarioId, String name, NodeType target) {
		super(scenarioId);
		this.name = name;
		this.target = target;
	}

	public BtsTestCreateMessage(int scenarioId, String name, String parameters) {
		super(scenarioId);
		this.name = name;
		this.parameters = parameters;
	}

	/**
	 * The minimal form leaves both parameters and target null.
	 */
	public BtsTestCreateMessage(int scenarioId, String name) {
		super(scenarioId);
		this.name = name;
	}
}
