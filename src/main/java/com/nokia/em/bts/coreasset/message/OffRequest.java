/*
 * Carries one scenario id and the name of the test level to turn off, both fixed at construction.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to turn a test level off.
 */
public class OffRequest extends BtsMessage {
	private final String testLevel;

	public OffRequest(int scenarioId, String testLevel) {
		super(scenarioId);
		this.testLevel = testLevel;
	}
}
