/*
 * Sends a SetRnd request through the base scenario's request helper and reports the outcome. One
 * constructor takes only a file name, and the other also takes the request ids it is for; the base
 * class keeps these values. execute builds a ChannelRequest for the id it is given, passes the
 * resulting code to the target and turns it into a boolean.
 */
package com.nokia.em.bts.coreasset.scenario.setrnd;

import java.util.List;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.AbstractScenario;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.ChannelRequest;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends the SetRnd file name (and the request ids it is for) to the BTS, and reports
 * the result (36 when accepted) to the target.
 */
public class SetRndScenario extends AbstractScenario {

	private final SetRndTarget target;

	public SetRndScenario(BtsConnection connection, SetRndTarget target, String filename, BtsMessage.NodeType mode) {
		super(connection, filename, mode);
		this.target = target;
	}

	public SetRndScenario(BtsConnection connection, SetRndTarget target, BtsMessage.NodeType mode, String filename,
			List<Integer> requestIds) {
		super(connection, mode, filename, requestIds);
		this.target = target;
	}

	@Override
	protected Object execute() {
		// The lambda receives an id from request and builds a ChannelRequest from the name,
		// channelIds and mode fields kept by the base scenario; the code that comes back is the
		// result.
		int result = request(id -> new ChannelRequest(id, name, channelIds, mode));
		target.reportResult(result);
		// The target hears every code, but only 36 makes execute return true; for example, a code
		// of 37 is still reported and then gives false.
		return result == 36;
	}
}
