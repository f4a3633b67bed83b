/*
 * Asks the BTS for its hardware configuration with a single init request. start guards against
 * overlapping runs and hands the runner to an InitScenarioTask. runScenario does the work. It
 * creates a scenario, sends an InitRequest, waits up to 60 seconds and passes either the HwConfig
 * or a result code to the ErrorReporter. runScenario clears running itself on every path, so start
 * can be called again once it returns.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.coreasset.message.InitRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

/**
 * This class runs the init scenario towards the BTS.
 * 
 *
 */
public class InitScenarioRunner implements Scenario {
	
	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Timeout of 10 seconds, in milliseconds.
	 */
	public static final int TIMEOUT_MS = 1000 * 10;
	
	private BtsConnection connection;
	
	/**
	 * Gets exactly one call per run, either reportConfig or reportResult.
	 */
	private ErrorReporter reporter;
	
	private int scenarioId;
	
	/**
	 * Set by start, and cleared by runScenario in both the offline and the online path.
	 */
	boolean running;
	
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * Constructor.
	 */
	public InitScenarioRunner(BtsConnection connection, ErrorReporter reporter) {
		this.connection = connection;
		this.reporter = reporter;
	}

	/**
	 * Restores an encoded text constant.
	 */
	private static String decode(String encoded) {
		// Same position-based XOR scheme as the other runners, with its own masks.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 127;
				break;
			case 1:
				mask = 23;
				break;
			case 2:
				mask = 24;
				break;
			case 3:
				mask = 63;
				break;
			default:
				mask = 127;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Starts running the init scenario in the background.
	 * 
	 * Reports the results using the {@link ErrorReporter} object used in the constructor when the init scenario has finished.
	 */
	@Override
	public void start() {
		
		if (running) {
			throw new IllegalStateException(STRINGS[0]);
		}
		running = true;
		new InitScenarioTask(this).start();

	}
	
	/**
	 * Does nothing.
	 */
	@Override
	public boolean stop() {
		return true;
	}
	
	/**
	 * Always returns true; the outcome reaches the caller only through the reporter.
	 */
	protected Object runScenario() {
		if (CoreAssetHelper.isOfflineMode())
		{
			logger.debug(STRINGS[1]);
			reporter.reportResult(85);
			// No scenario was created in offline mode, so only running needs resetting.
			running = false;
			return true;

		}
		scenarioId = connection.createScenario();
		InitRequest initRequest = new InitRequest(scenarioId);
		
		connection.sendToBTS(initRequest);

		// Waits up to 60 seconds for a reply carrying this scenario id.
		BtsMessage msg = connection.receiveFromBTS(scenarioId, 60 * 1000);

		// A config reply yields reportConfig, an ErrorMessage yields 68, and any other reply,
		// including null, yields 28.
		if (msg instanceof CoreAssetConfigMessage) {
			CoreAssetConfigMessage camsg = (CoreAssetConfigMessage)msg;
			HwConfig hwConf = camsg.getHwConfig();
			reporter.reportConfig(hwConf);
		} else if (msg instanceof ErrorMessage) {
			reporter.reportResult(68);
		} else {
			logger.error(STRINGS[2]);
			reporter.reportResult(28);
		}
		// This runs after every reply branch, so the scenario is always deleted when the BTS was
		// contacted.
		running = false;
		connection.deleteScenario(scenarioId);
		
		return true;
		
	}
}
