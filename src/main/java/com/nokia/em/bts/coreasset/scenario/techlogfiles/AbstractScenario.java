/*
 * Base for BTS scenarios: it keeps the connection, a name, the node mode and the channel ids that
 * subclasses read, and runs a subclass's execute() through a StartTask. start() marks the scenario
 * started and refuses a second start until StartTask.done clears the flag and deletes the stored
 * scenario id. request() is a one-shot helper: it opens a scenario id on the connection, sends the
 * message built for that id and maps the reply to an int result code.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

public abstract class AbstractScenario implements Scenario {

	public AbstractScenario(BtsConnection connection, String name) {
		// The logger is keyed by the runtime class, so each subclass logs under its own name.
		logger = Logger.getLogger(this.getClass());
		this.connection = connection;
		this.name = name;
	}

	public AbstractScenario(BtsConnection connection,
			BtsMessage.NodeType mode,
			String name,
			List<Integer> channelIds) {
		// Delegates to the (connection, name, mode) constructor, then replaces the default empty
		// channel list with the given list reference itself.
		this (connection, name, mode);
		this.channelIds = channelIds;
	}

	public AbstractScenario(BtsConnection connection,
	                        String name,
	                        BtsMessage.NodeType mode)
	{
		this(connection, name);
		this.mode = mode;
	}

	protected abstract Object execute();

	/**
	 * Sends the request made for a new scenario id and waits for the BTS's reply.
	 *
	 * @return the result: 36 when accepted, the code of a refusal or of a ResultCodeMessage,
	 *         68 for an ErrorMessage, 87 when no reply came, 28 for another reply,
	 *         85 offline (nothing is sent)
	 */
	protected int request(IntFunction<BtsMessage> request) {
		if (CoreAssetHelper.isOfflineMode()) {
			return 85;
		}
		// The new id is kept in scenarioId so that StartTask.done can delete the same scenario
		// after the run.
		scenarioId = connection.createScenario();
		connection.sendToBTS(request.apply(scenarioId));
		BtsMessage reply = connection.receiveFromBTS(scenarioId, 60000L);
		if (reply instanceof FaultMessage) {
			FaultMessage fault = (FaultMessage) reply;
			return fault.isSuccessful() ? 36 : fault.getErrorCode();
		} else if (reply instanceof ResultCodeMessage) {
			return ((ResultCodeMessage) reply).getResultCode();
		} else if (reply instanceof ErrorMessage) {
			return 68;
		}
		// A null reply means nothing arrived for this id within the 60000L wait.
		return reply == null ? 87 : 28;
	}
	
	public void setMode(BtsMessage.NodeType mode) {
		this.mode = mode;
	}

	public BtsMessage.NodeType getMode () {
		return this.mode;
	}

	@Override
	public boolean stop() {
		logger.debug(messages[3]);
		return true;
	}

	@Override
	public void start() {
		logger.trace(messages[2]);
		// StartTask.done clears this flag, so calling start again before the background run has
		// finished throws.
		if (started) {
			logger.debug(messages[0]);
			throw new IllegalStateException(messages[1]);
		}
		this.started = true;
		StartTask startTask = new StartTask(this);
		startTask.start();
	}


	protected Logger logger;
	protected BtsConnection connection;
	protected String name;
	protected BtsMessage.NodeType mode = BtsMessage.NodeType.BTS;
	protected List<Integer> channelIds = new ArrayList<Integer>();
	protected boolean started;
	protected int scenarioId;

	private static final String[] messages = {
  		"",
  		"",
  		"",
  		"",
	};
}
