/*
 * Runs a named scenario against the TRS units of a BTS. start launches a TrsScenarioTask in the
 * background. runScenario sends a ScenarioSetupMessage and then reads replies in a loop until a
 * ready status, an error or an unknown reply ends it. Each status is passed to the ResultReporter
 * as it arrives. In the shown code only stop clears running, so stop must be called before the
 * runner can be started again.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ScenarioSetupMessage;
import com.nokia.em.bts.rp.master.message.ScenarioStatusMessage;

/**
 * This class runs a scenario towards the TRS's of this BTS.
 *
 */
public class TrsScenarioRunner implements Scenario {
	
	private Logger logger = Logger.getLogger(getClass());
	
	/**
	 * Package-visible so the background task can reach it.
	 */
	BtsConnection connection;
	
	private ResultReporter reporter;
	
	boolean running = false;
	/**
	 * Sent in the setup message to select the scenario to run.
	 */
	private String scenarioName;
	
	/**
	 * Set by runScenario; stop interrupts whatever value it holds, which is 0 before the first
	 * run.
	 */
	int scenarioId;
	/**
	 * Defaults to TRS; the second constructor or setDirection overrides it.
	 */
	private BtsMessage.NodeType direction = BtsMessage.NodeType.TRS;
	
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * Constructor.
	 * 
	 * @param connection
	 * @param reporter
	 * @param scenarioName
	 */
	public TrsScenarioRunner(BtsConnection connection, ResultReporter reporter,	String scenarioName) {
		this.connection = connection;
		this.reporter = reporter;
		this.scenarioName = scenarioName;
	}
	
	/**
	 * Constructor
	 * 
	 * @param connection
	 * @param reporter
	 * @param scenarioName
	 * @param direction
	 */
	public TrsScenarioRunner(BtsConnection connection, ResultReporter reporter, String scenarioName, BtsMessage.NodeType direction) {
		this (connection, reporter, scenarioName);
		this.direction = direction;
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
				mask = 18;
				break;
			case 1:
				mask = 99;
				break;
			case 2:
				mask = 61;
				break;
			case 3:
				mask = 102;
				break;
			default:
				mask = 8;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Starts running the scenario towards the TRS in the background.
	 * 
	 * Reports the results using the {@link ResultReporter} object used in the constructor when the scenario has finished.
	 */
	@Override
	public void start() {
		
		if (running) {
			throw new IllegalStateException(STRINGS[0]);
		}
		running = true;
		new TrsScenarioTask(this).start();

	}
	
	protected Object runScenario() {
		if (CoreAssetHelper.isOfflineMode())
		{
			logger.debug(STRINGS[2]);
			reporter.reportResult(85);
			// Returns without creating a scenario and leaves running set.
			return true;

		}
		scenarioId = connection.createScenario();
		ScenarioSetupMessage ssm = new ScenarioSetupMessage(scenarioId, scenarioName, direction);

		connection.sendToBTS(ssm);

		boolean scenarioReady = false;
		// For example, a not-ready status followed by a ready one gives two reportStatus calls and
		// then ends the loop.
		while(!scenarioReady) {

			// Each wait separately allows up to 60 seconds, so a long run can exceed one minute in
			// total.
			BtsMessage response = connection.receiveFromBTS(scenarioId, 60 * 1000);
			if (response instanceof ScenarioStatusMessage) {
				ScenarioStatusMessage status = (ScenarioStatusMessage)response;
				// A not-ready status is still reported, and the loop keeps waiting.
				scenarioReady = status.isReady();
				logger.debug(STRINGS[1]);
				reporter.reportStatus(status);
			} else if (response instanceof ErrorMessage) {
				// An error reply reports 68 and ends the loop.
				logger.debug(STRINGS[4]);
				reporter.reportResult(68);
				scenarioReady = true;
			} else {
				// A null or unknown reply reports 28 and ends the loop.
				logger.debug(STRINGS[3]);
				reporter.reportResult(28);
				scenarioReady = true;
			}
		}
		
		return true;
		
	}
	
	/**
	 * Interrupts the running scenario.
	 */
	@Override
	public boolean stop() {
		logger.debug(STRINGS[7]);
		// Send InterruptRequest
		if (connection != null) {
			logger.debug(STRINGS[5]);
			connection.interruptScenario(scenarioId);
		}
		// Cleared even without a connection, which allows start to run again.
		running = false;
		logger.debug(STRINGS[6]);
		return true;
	}

	public BtsMessage.NodeType getDirection() {
		return direction;
	}

	public void setDirection(BtsMessage.NodeType direction) {
		this.direction = direction;
	}

}
