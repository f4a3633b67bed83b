/*
 * Holds the request data, a numeric value and the target node of a licence scenario request, all
 * final and fixed at construction under the given scenario id.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create a licence scenario.
 */
public class LicenceRequestMessage extends BtsMessage {
	private final String requestData;
	private final long requestValue;
	private final NodeType target;

	public LicenceRequestMessage(int scenarioId, String requestData, long requestValue, NodeType target) {
		super(scenarioId);
		this.requestData = requestData;
		this.requestValue = requestValue;
		this.target = target;
	}
}
