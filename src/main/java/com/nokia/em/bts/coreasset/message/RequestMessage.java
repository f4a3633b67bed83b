/*
 * Carries nothing but the scenario id; the request has no further parameters.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to run its remote self test.
 */
public class RequestMessage extends BtsMessage {
	public RequestMessage(int scenarioId) {
		super(scenarioId);
	}
}
