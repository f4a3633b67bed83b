/*
 * Message that passes the scenario id to BtsMessage and keeps a name, channel id list and node
 * type; TechLogFilter builds one per request.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of a scenario on the BTS given by a name (file or filter name) and the
 * channel ids it is for.
 */
public class ChannelRequest extends BtsMessage {

	private final String name;
	private final List<Integer> channelIds;
	private final BtsMessage.NodeType nodeType;

	public ChannelRequest(int scenarioId, String name, List<Integer> channelIds, BtsMessage.NodeType nodeType) {
		super(scenarioId);
		this.name = name;
		// The caller's list itself is stored, so later changes the caller makes to that list show
		// through in this message.
		this.channelIds = channelIds;
		this.nodeType = nodeType;
	}
}
