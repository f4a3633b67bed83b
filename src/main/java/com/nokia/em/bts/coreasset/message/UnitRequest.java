/*
 * Builds a request for one unit: the scenario id goes to BtsMessage, and unitId is kept in a final
 * field.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for the data of one HW unit.
 */
public class UnitRequest extends BtsMessage {
	private final int unitId;

	public UnitRequest(int scenarioId, int unitId) {
		super(scenarioId);
		this.unitId = unitId;
	}
}
