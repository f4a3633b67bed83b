/*
 * Holds nothing beyond the scenario id, so the same type serves both directions of the
 * acknowledgement.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * A scenario acknowledgement: received from the BTS (it keeps a scenario alive) and sent to it.
 */
public class ScenarioAckMessage extends BaseMessage {

	public ScenarioAckMessage(int scenarioId) {
		super(scenarioId);
	}
}
