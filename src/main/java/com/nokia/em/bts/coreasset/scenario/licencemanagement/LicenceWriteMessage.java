/*
 * Carries the name of the licence file to write and the node it is meant for, alongside the
 * scenario id the base message is built with.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of a {@link LicenceWriteScenario}.
 */
class LicenceWriteMessage extends BtsMessage {
	final String fileName;
	final NodeType target;

	LicenceWriteMessage(int scenarioId, String fileName, NodeType target) {
		super(scenarioId);
		this.fileName = fileName;
		this.target = target;
	}
}
