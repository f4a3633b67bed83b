package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.ArrayList;
import java.util.List;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import org.apache.log4j.Logger;

public abstract class AbstractScenario implements Scenario {

	public AbstractScenario(BtsConnection connection, String name) {
		logger = Logger.getLogger(this.getClass());
		this.connection = connection;
		this.name = name;
	}

	public AbstractScenario(BtsConnection connection,
			BtsMessage.NodeType mode,
			String name,
			List<Integer> channelIds) {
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
	
	public void setMode(BtsMessage.NodeType mode) {
		this.mode = mode;
	}

	public BtsMessage.NodeType getMode () {
		return this.mode;
	}

	@Override
	public boolean cancel() {
		logger.debug(messages[3]);
		return true;
	}

	@Override
	public void start() {
		logger.trace(messages[2]);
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

	private static final String[] messages = {
  		"",
  		"",
  		"",
  		"",
	};
}
