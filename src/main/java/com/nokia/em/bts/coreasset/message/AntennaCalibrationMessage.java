/*
 * Outgoing message whose antenna id, calibration values, angles and target node type are all fixed
 * at construction; only the target can be read back.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends the calibration of an antenna to the BTS.
 */
public class AntennaCalibrationMessage extends BtsMessage {
	private final int antennaId;
	/**
	 * The offset is boxed, so it may be null, unlike the primitive angles.
	 */
	private final Float calibrationOffset;
	private final Byte[] calibrationData;
	private final float tiltAngle;
	private final float azimuthAngle;
	private final NodeType target;

	public AntennaCalibrationMessage(int scenarioId, int antennaId, Float calibrationOffset, Byte[] calibrationData, float tiltAngle, float azimuthAngle, NodeType target) {
		super(scenarioId);
		this.antennaId = antennaId;
		this.calibrationOffset = calibrationOffset;
		// The array reference is stored as passed, so the caller's later changes to it show
		// through.
		this.calibrationData = calibrationData;
		this.tiltAngle = tiltAngle;
		this.azimuthAngle = azimuthAngle;
		this.target = target;
	}

	public NodeType getNodeType() {
		return target;
	}
}
