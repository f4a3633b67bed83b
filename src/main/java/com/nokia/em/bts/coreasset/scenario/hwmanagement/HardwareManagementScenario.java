package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import org.apache.log4j.Logger;

/**
 * Hardware management scenario that reports its result to a
 * {@link StatusListener}.
 */
public class HardwareManagementScenario implements Scenario {
	static final int RESPONSE_TIMEOUT_MS = 120000;

	BtsConnection connection;
	boolean running;
	StatusListener listener;
	int scenarioId;
	Logger logger;
	boolean enabled;
	boolean cancelled;
	String scenarioName;
	/**
	 * The scenario will target the BTS by default. If a different value is
	 * provided in the constructor, this value will be overwritten.
	 */
	BtsMessage.NodeType target = BtsMessage.NodeType.BTS;
	private static final String message;

	// Decodes the XOR-encoded message text.
	static {
		char[] data = "".toCharArray();
		int i = 0;
		while (i < data.length) {
			int key;
			switch (i % 5) {
				case 0: key = 19; break;
				case 1: key = 106; break;
				case 2: key = 87; break;
				case 3: key = 103; break;
				default: key = 34; break;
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
		cancelled = false;
		new ScenarioTask(this).start();
	}

	/**
	 * @param connection
	 * @param listener
	 * @param enabled
	 * @param scenarioName
	 */
	public HardwareManagementScenario(BtsConnection connection, StatusListener listener, boolean enabled, String scenarioName) {
		logger = Logger.getLogger(getClass());
		this.connection = connection;
		this.listener = listener;
		this.enabled = enabled;
		this.scenarioName = scenarioName;
		this.running = false;
	}

	/**
	 * Constructor for deploying on another node than the BTS.
	 * @param connection : BTS Connection
	 * @param listener : Callback object to report results of the
	 *            scenario.
	 * @param enabled
	 * @param scenarioName
	 * @param target : {@link BtsMessage.NodeType} targeted
	 */
	public HardwareManagementScenario(BtsConnection connection, StatusListener listener, boolean enabled, String scenarioName, BtsMessage.NodeType target) {
		this(connection, listener, enabled, scenarioName);
		this.target = target;
	}

	@Override
	public boolean stop() {
		if (running) {
			cancelled = true;
			connection.interruptScenario(scenarioId);
		}
		return true;
	}
}
