/*
 * Outgoing message with a target node type and four boolean options, all required, final and never
 * read back in this class.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends the reporting options to the BTS.
 */
public class ConfigMessage extends BtsMessage {
	private final NodeType target;
	private final boolean optionOne;
	private final boolean optionTwo;
	private final boolean optionThree;
	private final boolean optionFour;

	public ConfigMessage(int scenarioId, NodeType target, boolean optionOne, boolean optionTwo, boolean optionThree, boolean optionFour) {
		super(scenarioId);
		this.target = target;
		this.optionOne = optionOne;
		this.optionTwo = optionTwo;
		this.optionThree = optionThree;
		this.optionFour = optionFour;
	}
}
