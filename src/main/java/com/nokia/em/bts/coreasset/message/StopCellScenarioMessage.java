/*
 * Identifies the scenario to stop by cell, sector and code, plus the target node; all four values
 * are final and stored unchecked.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to stop the scenario of a cell and sector (code 0x2C/0x2D).
 */
public class StopCellScenarioMessage extends BtsMessage {
	private final int cellId;
	private final int sectorId;
	private final int code;
	private final NodeType target;

	public StopCellScenarioMessage(int scenarioId, int cellId, int sectorId, int code, NodeType target) {
		super(scenarioId);
		this.cellId = cellId;
		this.sectorId = sectorId;
		this.code = code;
		this.target = target;
	}
}
