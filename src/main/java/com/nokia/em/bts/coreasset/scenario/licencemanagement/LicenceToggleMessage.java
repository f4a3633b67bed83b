/*
 * Carries the bit string of licence features to switch and the node it is meant for, alongside the
 * scenario id the base message is built with.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of a {@link LicenceToggleScenario}.
 */
class LicenceToggleMessage extends BtsMessage {
	final String bits;
	final NodeType target;

	LicenceToggleMessage(int scenarioId, String bits, NodeType target) {
		super(scenarioId);
		this.bits = bits;
		this.target = target;
	}
}
