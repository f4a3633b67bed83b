/*
 * Carries only the scenario id and the id of the configuration the RAE scenario is created for.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create an antenna RAE scenario for a configuration.
 */
public class RaeCreateRequest extends BtsMessage {
	private final int configId;

	public RaeCreateRequest(int scenarioId, int configId) {
		super(scenarioId);
		this.configId = configId;
	}
}
