/*
 * Scenario whose execute sends a ChannelRequest built from the inherited name, channelIds and
 * mode, hands the raw result code to the source and returns true only for 36. The two constructors
 * differ in argument order and in whether channel ids are given.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sets the named tech log filter (for the given channels) on the BTS, and reports
 * the result (36 when accepted) to the tech log source.
 */
public class TechLogFilter extends AbstractScenario {

	private final TechLogSource source;

	public TechLogFilter(BtsConnection connection, TechLogSource source, String name, BtsMessage.NodeType mode) {
		super(connection, name, mode);
		this.source = source;
	}

	public TechLogFilter(BtsConnection connection, TechLogSource source, BtsMessage.NodeType mode, String name,
			List<Integer> channelIds) {
		super(connection, mode, name, channelIds);
		this.source = source;
	}

	@Override
	protected Object execute() {
		int result = request(id -> new ChannelRequest(id, name, channelIds, mode));
		source.reportResult(result);
		return result == 36;
	}
}
