/*
 * Identifies by index the HW unit whose block state is wanted, alongside the scenario id.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for the block state of a HW unit.
 */
public class ScenarioStateRequest extends BtsMessage {
	private final int index;

	public ScenarioStateRequest(int scenarioId, int index) {
		super(scenarioId);
		this.index = index;
	}
}
