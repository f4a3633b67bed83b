/*
 * Outgoing query carrying only the scenario id.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for its HW.
 */
public class HwQueryMessage extends BtsMessage {
	public HwQueryMessage(int scenarioId) {
		super(scenarioId);
	}
}
