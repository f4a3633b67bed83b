/*
 * The one-argument form sends no scenario type, leaving scenarioType null and btsId 0; the
 * three-argument form sets both.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for a status (of a scenario type on a BTS).
 */
public class StatusRequestMessage extends BtsMessage {
	private String scenarioType;
	private int btsId;

	public StatusRequestMessage(int scenarioId, String scenarioType, int btsId) {
		super(scenarioId);
		this.scenarioType = scenarioType;
		this.btsId = btsId;
	}

	public StatusRequestMessage(int scenarioId) {
		super(scenarioId);
	}
}
