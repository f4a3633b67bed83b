package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import org.apache.log4j.Logger;

/**
 * Management scenario that reports its result to a {@link ScenarioCallback}.
 */
public class ManagementScenario implements Scenario {
	ScenarioCallback callback;
	Logger logger;
	BtsMessage.NodeType target = BtsMessage.NodeType.BTS;
	BtsConnection connection;
	boolean running;
	int scenarioId;
	private static final String message;

	// Decodes the XOR-encoded message text.
	static {
		char[] data = "".toCharArray();
		int i = 0;
		while (i < data.length) {
			int key;
			switch (i % 5) {
				case 0: key = 110; break;
				case 1: key = 48; break;
				case 2: key = 36; break;
				case 3: key = 122; break;
				default: key = 88; break;
			}
			data[i] = (char) (data[i] ^ key);
			i++;
		}
		message = new String(data).intern();
	}

	@Override
	public void start() {
		if (running) {
			throw new IllegalStateException(message);
		}
		running = true;
		new ManagementTask(this).start();
	}

	/**
	 * @param connection
	 * @param callback : Results of scenario execution.
	 */
	public ManagementScenario(BtsConnection connection, ScenarioCallback callback) {
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.callback = callback;
		running = false;
	}

	/**
	 * @param connection BTS Connection.
	 * @param callback : Callback object to report results of the
	 *            scenario.
	 * @param target : Enum of {@link BtsMessage.NodeType}.
	 */
	public ManagementScenario(BtsConnection connection, ScenarioCallback callback, BtsMessage.NodeType target) {
		this(connection, callback);
		this.target = target;
	}

	@Override
	public boolean stop() {
		connection.interruptScenario(scenarioId);
		return true;
	}
}
