/*
 * A request message for one BTS scenario, built from that scenario's id and the node type it
 * targets.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of a {@link SoftwareCommand}.
 */
class SoftwareCommandMessage extends BtsMessage {
	final NodeType target;

	SoftwareCommandMessage(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
