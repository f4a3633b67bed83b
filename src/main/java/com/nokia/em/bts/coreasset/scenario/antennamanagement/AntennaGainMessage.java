/*
 * Carries the scenario id, antenna id, wanted gain and node type of one gain request to the BTS.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request setting the gain of one antenna.
 */
class AntennaGainMessage extends BtsMessage {
	final int antennaId;
	final int gain;
	final NodeType nodeType;

	AntennaGainMessage(int scenarioId, int antennaId, int gain, NodeType nodeType) {
		super(scenarioId);
		this.antennaId = antennaId;
		this.gain = gain;
		this.nodeType = nodeType;
	}
}
