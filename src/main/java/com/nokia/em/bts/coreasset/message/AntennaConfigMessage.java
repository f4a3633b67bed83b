/*
 * Outgoing message with two forms: a config name with a gain, or a tilt with an azimuth. The
 * fields of the unused form keep Java defaults, which are null for the name and 0.0 for the
 * floats.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends an antenna configuration (a named gain, or tilt and azimuth) to the BTS.
 */
public class AntennaConfigMessage extends BtsMessage {
	private final int antennaId;
	/**
	 * These fields are not final because each constructor sets only its own group.
	 */
	private String configName;
	private float gain;
	private float tilt;
	private float azimuth;
	private final NodeType target;

	public AntennaConfigMessage(int scenarioId, int antennaId, String configName, float gain, NodeType target) {
		super(scenarioId);
		this.antennaId = antennaId;
		this.configName = configName;
		this.gain = gain;
		this.target = target;
	}

	public AntennaConfigMessage(int scenarioId, int antennaId, float tilt, float azimuth, NodeType target) {
		super(scenarioId);
		this.antennaId = antennaId;
		this.tilt = tilt;
		this.azimuth = azimuth;
		this.target = target;
	}
}
