/*
 * Outgoing reset request that carries the scenario id, the antenna index and the target node type,
 * all final.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to reset an antenna.
 */
public class AntennaResetMessage extends BtsMessage {
	private final int antennaIndex;
	private final NodeType target;

	public AntennaResetMessage(int scenarioId, int antennaIndex, NodeType target) {
		super(scenarioId);
		this.antennaIndex = antennaIndex;
		this.target = target;
	}
}
