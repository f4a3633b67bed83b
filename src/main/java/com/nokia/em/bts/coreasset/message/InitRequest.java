/*
 * Outgoing request carrying only the scenario id, with no target.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for its initial HW configuration.
 */
public class InitRequest extends BtsMessage {
	public InitRequest(int scenarioId) {
		super(scenarioId);
	}
}
