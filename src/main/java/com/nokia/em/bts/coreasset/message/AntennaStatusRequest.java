/*
 * Outgoing request whose only addition to BtsMessage is a final timeout value.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for the RAE status of the antennas.
 */
public class AntennaStatusRequest extends BtsMessage {
	private final int timeout;

	public AntennaStatusRequest(int scenarioId, int timeout) {
		super(scenarioId);
		this.timeout = timeout;
	}
}
