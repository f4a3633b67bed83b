/*
 * Extends the reset scenario so that its request also carries a BTS id and four boolean option
 * flags. The constructor hands the connection, listener and target to the base class and stores
 * the rest. createRequest then builds a ResetRequest from the scenario id, btsId, target and the
 * four flags, in a fixed order.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/**
 * Reset scenario whose request carries four option flags.
 */
public class ResetWithFlagsScenario extends ResetScenario {
	private final boolean optionOne;
	private final boolean optionTwo;
	private final boolean optionThree;
	private final boolean optionFour;

	/**
	 * @param connection
	 *            Incoming bts connection to be listened
	 * @param listener
	 *            Incoming scenario listener which will be triggered once state
	 *            changed.
	 * @param target
	 *            target node type
	 * @param btsId
	 *            id of the BTS the request is addressed to, -1 for none
	 */
	public ResetWithFlagsScenario(final BtsConnection connection,
			final ScenarioListener listener, final NodeType target,
			final boolean optionOne, final boolean optionTwo,
			final boolean optionThree, final boolean optionFour,
			final int btsId) {
		super(connection, listener, target);
		// btsId is a field of the base class. It is assigned after the base constructor has run,
		// so the value given here is the one createRequest uses.
		this.btsId = btsId;
		this.optionOne = optionOne;
		this.optionTwo = optionTwo;
		this.optionThree = optionThree;
		this.optionFour = optionFour;
	}

	@Override
	protected ResetRequest createRequest(final int scenarioId) {
		// The flags are passed in ResetRequest's parameter order. Swapping two of them still
		// compiles but would send the wrong options.
		return new ResetRequest(scenarioId, btsId, target, optionOne,
				optionTwo, optionThree, optionFour);
	}
}
