/*
 * Outgoing request that pairs a request id and an entity id string with a HwAttributes object and
 * a target node type. The attributes object is kept by reference.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwAttributes;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to configure a HW item with the given attributes.
 */
public class HwConfigMessage extends BtsMessage {
	private final int requestId;
	private final String entityId;
	private final HwAttributes attributes;
	private final NodeType target;

	public HwConfigMessage(int scenarioId, int requestId, String entityId, HwAttributes attributes, NodeType target) {
		super(scenarioId);
		this.requestId = requestId;
		this.entityId = entityId;
		this.attributes = attributes;
		this.target = target;
	}
}
