/*
 * Runs one request-and-reply exchange with the BTS and reports the outcome to a ScenarioListener.
 * start marks the instance as started and passes it to a new ScenarioRunner, whose start is
 * called. doScenario then creates a scenario on the connection, sends a ScenarioCreateMessage
 * carrying requestType, and waits for the reply. It maps that reply to scenarioSucceeded or to
 * scenarioFailed with a code. stop sets the interrupted flag and interrupts the scenario on the
 * connection, which lets doScenario skip the failure callback when no reply comes.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ScenarioCreateMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

public class GpsScenario implements Scenario {

	public GpsScenario(BtsConnection connection, ScenarioListener listener, int requestType) {
		log = Logger.getLogger(getClass());

		this.connection = connection;
		this.listener = listener;
		this.requestType = requestType;

		this.started = false;

		// instanceCount goes up only when counting is enabled, and nothing here ever lowers it.
		if (CoreAssetHelper.countingEnabled) {
			++instanceCount;
		}

	}

	@Override
	public void start() {

		// started is never reset, so a second start on the same instance always throws; each run
		// needs a new GpsScenario.
		if (started) {
			throw new IllegalStateException(messages[0]);
		} 

		this.started = true;
		this.interrupted = false;

		new ScenarioRunner(this).start();
	}

	protected Object doScenario() {

		// In offline mode no scenario is created, and the listener gets failure code 85 at once.
		if (CoreAssetHelper.isOfflineMode()) {

			log.debug(messages[3]);

			listener.scenarioFailed(85);

			return null;
		}

		scenarioId = connection.createScenario();
		// If stop ran while the scenario was being created, the new id is interrupted here as
		// well.
		if (interrupted) {
			connection.interruptScenario(scenarioId);
		}
		BtsMessage reply = null;
		ScenarioCreateMessage createMsg = new ScenarioCreateMessage(scenarioId, requestType);
		connection.sendToBTS(createMsg);

		// Wait for reply from bts

		reply = connection.receiveFromBTS(scenarioId, 60000);

		// A FaultMessage holds the result either way: success calls scenarioSucceeded, and failure
		// passes the BTS error code unchanged to scenarioFailed.
		if (reply instanceof FaultMessage) {

			FaultMessage fault = (FaultMessage) reply;

			if (fault.isSuccessful()) {

				log.debug(messages[4]);

				listener.scenarioSucceeded();

			} else {

				int btsReturnCode = fault.getErrorCode();

				log.debug(messages[2] + btsReturnCode);

				listener.scenarioFailed(btsReturnCode);
			}

			return null;
		} 

		// A null reply after stop gives no callback; otherwise the listener gets code 87.
		if (reply == null) {

			if (interrupted) {

				log.debug(messages[1]);

				return null;
			}

			log.debug(messages[6]);

			listener.scenarioFailed(87);

			return null;
		} 

		// Any other message type is logged as an error and reported as code 28.
		log.error(messages[5]);

		listener.scenarioFailed(28);

		return null;
	}

	@Override
	public boolean stop() {

		if (started) {

			this.interrupted = true;
			connection.interruptScenario(scenarioId);
		}
		return true;
	}

	// Strings are stored XOR-ed with a rotating five-value key
	private static String decode(String encoded) {
		// Character i is XOR-ed with the key at position i % 5, so indexes 0, 5 and 10 share a
		// key. XOR undoes itself, so the same routine also encodes. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 30;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	BtsConnection connection;
	private ScenarioListener listener;
	boolean started;
	int scenarioId;
	private Logger log;
	private boolean interrupted;
	private int requestType;

	public static int instanceCount = 0;

	/**
	 * Decoded once when the class loads; start and doScenario pick entries by index.
	 */
	private static final String[] messages = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
}
