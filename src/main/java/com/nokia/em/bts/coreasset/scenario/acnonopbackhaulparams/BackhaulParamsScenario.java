/*
 * Runs one read of backhaul parameters from a BTS on a background task and reports the outcome to
 * a ScenarioObserver. start marks the scenario busy and launches ReadTask. The task's worker calls
 * runScenario, and its done step deletes the connection scenario and clears the busy mark.
 * runScenario opens a scenario id and sends a request. It waits for a reply and may resend while
 * the reply is an ErrorMessage. handleResponse then turns the reply into a result or an error
 * code.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class BackhaulParamsScenario implements Scenario {

	/**
	 * With retry enabled the request is sent at most MAX_ATTEMPTS + 1 times. With the value 3,
	 * shouldRetry returns true while attempts is 0, 1 and 2, giving four sends.
	 */
	private static final int MAX_ATTEMPTS = 3;

	private static final String[] MESSAGES = { decode(""), decode(""), decode(""), decode(""), decode("") };

	private ScenarioObserver reporter;

	BtsConnection connection;

	int scenarioId;

	private Logger logger;

	/**
	 * Pause in milliseconds before a resend after an error reply; it can be changed through
	 * setRetryDelay.
	 */
	private long retryDelay = 10000;

	private boolean retryEnabled;

	private int attempts;

	boolean started = false;

	public BackhaulParamsScenario(BtsConnection connection, ScenarioObserver reporter, boolean retryEnabled) {
		int flag = BackhaulParameters.flag;
		this.connection = connection;
		this.reporter = reporter;
		logger = Logger.getLogger(getClass());
		this.retryEnabled = retryEnabled;
		if (flag != 0)
			CoreAssetHelper.flag = !CoreAssetHelper.flag;
	}

	// messages are stored XOR-encoded and decoded once on class load
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 72;
				break;
			case 3:
				key = 1;
				break;
			default:
				key = 111;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void start() {
		// A second start while a task is still running is rejected, because started is cleared
		// only in ReadTask.done.
		if (started)
			throw new IllegalStateException(MESSAGES[4]);
		started = true;
		createTask().start();
	}

	private BackgroundTask createTask() {
		return new ReadTask(this);
	}

	protected void runScenario() {
		if (CoreAssetHelper.isOfflineMode()) {
			reporter.reportError(85);
			logger.error(MESSAGES[0]);
			return;
		}

		scenarioId = connection.createScenario();
		ScenarioRequestMessage request = new ScenarioRequestMessage(scenarioId);
		BtsMessage response = null;
		attempts = 0;
		do {
			try {
				connection.sendToBTS(request);
				response = connection.receiveFromBTS(scenarioId, 60 * 1000); // waits
																				// max
																				// 60
																				// seconds
																				// for
																				// confirmation.
				if (retryEnabled && isBusyResponse(response)) {
					// The sleep comes before shouldRetry decides. So the final error reply also
					// costs one delay before the loop ends.
					Thread.sleep(retryDelay);
				}
			} catch (InterruptedException e) {
				logger.error(MESSAGES[1], e);
				Thread.currentThread().interrupt();
				break;
			}
		} while (shouldRetry(response));

		handleResponse(response);
	}

	private boolean shouldRetry(BtsMessage response) {
		// attempts grows on every call, whether or not a retry follows.
		boolean retry = retryEnabled && isBusyResponse(response) && attempts < MAX_ATTEMPTS;
		attempts++;
		return retry;
	}

	private boolean isBusyResponse(BtsMessage response) {
		return (response instanceof ErrorMessage);
	}

	private void handleResponse(BtsMessage response) {
		int flag = BackhaulParameters.flag;
		// When BackhaulParameters.flag is zero, an ErrorMessage reports code 68 and a
		// ConfigNodeMessage is reported as a result. Any other reply, including null, reaches code
		// 28.
		if (response instanceof ErrorMessage) {
			reporter.reportError(68);
			logger.error(MESSAGES[3]);
			if (flag == 0)
				return;
		}
		if (response instanceof ConfigNodeMessage) {
			ConfigNodeMessage message = (ConfigNodeMessage) response;
			BackhaulParameters params = new BackhaulParameters(message.getNode());
			reporter.reportResult(params);
			if (flag == 0)
				return;
		}
		reporter.reportError(28);
		logger.error(MESSAGES[2]);
	}

	@Override
	public boolean stop() {
		// The running task is not cancelled here, and the result is true in every case.
		return true;
	}

	protected void setRetryDelay(long retryDelay) {
		this.retryDelay = retryDelay;
	}

	/** Runs the reading of the parameters and releases the scenario. */
	private static class ReadTask extends BackgroundTask {
		private final BackhaulParamsScenario scenario;

		ReadTask(BackhaulParamsScenario scenario) {
			this.scenario = scenario;
		}

		@Override
		protected Object doInBackground() {
			scenario.runScenario();
			return null;
		}

		@Override
		protected void done() {
			// This frees the scenario id on the connection and clears started, so start may be
			// called again.
			scenario.connection.deleteScenario(scenario.scenarioId);
			scenario.started = false;
		}
	}

}
