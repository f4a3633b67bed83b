/*
 * One constructor sets a filter string, the other a cell, a sector and a code; the fields of the
 * unused form stay null or 0.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start a scenario: a filtered one, or one of a cell and sector (code 0x30/0x31).
 */
public class StartScenarioMessage extends BtsMessage {
	private final NodeType target;
	private String filter;
	private int cellId;
	private int sectorId;
	private int code;

	public StartScenarioMessage(int scenarioId, NodeType target, String filter) {
		super(scenarioId);
		this.target = target;
		this.filter = filter;
	}

	/**
	 * The code is stored as given; nothing here checks it against the two listed values.
	 */
	public StartScenarioMessage(int scenarioId, int cellId, int sectorId, int code, NodeType target) {
		super(scenarioId);
		this.cellId = cellId;
		this.sectorId = sectorId;
		this.code = code;
		this.target = target;
	}
}
