/*
 * Builds a reset request in three ways: target only, target plus BTS id, or both of those with
 * four option flags.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to reset (the whole BTS, or the BTS of an id), optionally with four option flags.
 */
public class ResetRequest extends BtsMessage {
	private int btsId;
	private final NodeType target;
	private boolean optionOne;
	private boolean optionTwo;
	private boolean optionThree;
	private boolean optionFour;

	/**
	 * btsId stays 0 and all four option flags stay false with this form.
	 */
	public ResetRequest(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}

	/**
	 * The four option flags stay false; use the seven-argument form to set them.
	 */
	public ResetRequest(int scenarioId, int btsId, NodeType target) {
		super(scenarioId);
		this.btsId = btsId;
		this.target = target;
	}

	public ResetRequest(int scenarioId, int btsId, NodeType target, boolean optionOne, boolean optionTwo, boolean optionThree, boolean optionFour) {
		super(scenarioId);
		this.btsId = btsId;
		this.target = target;
		this.optionOne = optionOne;
		this.optionTwo = optionTwo;
		this.optionThree = optionThree;
		this.optionFour = optionFour;
	}
}
