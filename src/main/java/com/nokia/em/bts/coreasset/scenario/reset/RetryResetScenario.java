/*
 * Sends an enable request, carrying the enabled flag and the target node type, to a BTS on a
 * background worker, and retries it after unsuccessful fault replies. start() marks the scenario
 * running and launches RetryResetWorker. The worker creates a connection scenario, sends the
 * request, waits for the reply and reports success or an error code to the listener. The worker
 * shares retryCount and running with its owner; done() deletes the last scenario and resets both,
 * which allows a later start(). In offline mode the worker fails at once without using the
 * connection.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.EnableMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Sends the request and retries it after a failed response, up to
 * MAX_RETRIES times, waiting RETRY_DELAY_MS between attempts.
 */

public class RetryResetScenario implements Scenario {
	ScenarioListener listener;
	Boolean enabled;
	BtsConnection connection;
	boolean running;
	/**
	 * Counts retries, not attempts: with 2, the request is sent up to three times before the last
	 * fault is reported.
	 */
	private static final int MAX_RETRIES = 2;
	private static final int RETRY_DELAY_MS = 10 * 1000;
	/**
	 * Kept on the owner so it survives across loop passes; it is reset to 0 only in done().
	 */
	int retryCount = 0;
	Logger log = Logger.getLogger(this.getClass());
	NodeType target = NodeType.BTS;
	private static final String[] MESSAGES;

	// The string table is stored XOR-encoded; decode() restores it.
	static {
		final String[] encoded = { "", "", "" };
		MESSAGES = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			MESSAGES[n] = decode(encoded[n]);
		}
	}

	/**
	 * XORs each character with one of five masks chosen by its position modulo 5, then interns the
	 * result.
	 */
	private static String decode(final String value) {
		final char[] chars = value.toCharArray();
		int index = 0;
		while (index < chars.length) {
			final int mask;
			switch (index % 5) {
			case 0:
				mask = 45;
				break;
			case 1:
				mask = 67;
				break;
			case 2:
				mask = 115;
				break;
			case 3:
				mask = 34;
				break;
			default:
				mask = 120;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor for retry reset scenario
	 * 
	 * @param listener
	 *            incoming scenario listener which will be triggered once state
	 *            changed.
	 * @param enabled
	 *            value passed on with the request
	 */
	public RetryResetScenario(final BtsConnection connection, final ScenarioListener listener,
			final Boolean enabled) {
		this.listener = listener;
		this.enabled = enabled;
		this.connection = connection;
		this.running = false;

		if (ResetScenario.debugFlag) {
			CoreAssetHelper.toggleEnabled = !CoreAssetHelper.toggleEnabled;
		}
	}
	
	public RetryResetScenario(final BtsConnection connection, final ScenarioListener listener,
			final Boolean enabled, final NodeType target) {
		this(connection, listener, enabled);
		this.target = target;
	}

	@Override
	public void start() {
		this.log.debug(MESSAGES[0] + this.listener);
		// Calling start() again before done() has cleared the flag throws, so one instance drives
		// at most one worker at a time.
		if (this.running) {
			throw new IllegalStateException(MESSAGES[1]);
		}
		this.running = true;

		final RetryResetWorker runner = new RetryResetWorker(this);
		runner.start();
	}

	@Override
	public boolean stop() {
		this.log.debug(MESSAGES[2]);
		return false;
	}

	static class RetryResetWorker extends BackgroundTask {

		private static final String[] MESSAGES;

		// The string table is stored XOR-encoded; decode() restores it.
		static {
			final String[] encoded = { "", "", "", "", "", "" };
			MESSAGES = new String[encoded.length];
			for (int n = 0; n < encoded.length; n++) {
				MESSAGES[n] = decode(encoded[n]);
			}
		}

		private static String decode(final String value) {
			final char[] chars = value.toCharArray();
			int index = 0;
			while (index < chars.length) {
				final int mask;
				switch (index % 5) {
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 42;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 47;
					break;
				default:
					mask = 127;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			return new String(chars).intern();
		}

		int scenarioId;
		final RetryResetScenario owner;

		RetryResetWorker(final RetryResetScenario owner) {
			this.owner = owner;
		}

		protected Object doInBackground() {
			// Read once at the start, so the value stays fixed for the whole run even if the
			// static flag is toggled meanwhile.
			final boolean debug = ResetScenario.debugFlag;
			if (CoreAssetHelper.isOfflineMode()) {
				this.owner.log.debug(MESSAGES[3]);
				this.owner.listener.failed(85);
				return true;
			}
			while (true) {
				// Guards the loop on the shared counter; inside a run the counter only passes the
				// limit in the fault branch, which breaks out by itself.
				if (this.owner.retryCount > MAX_RETRIES) {
					break;
				}
				// 1. Create scenario
				this.scenarioId = this.owner.connection.createScenario();

				// 2. Send request
				final EnableMessage request = new EnableMessage(this.scenarioId,
						this.owner.enabled,
						this.owner.target);
				this.owner.connection.sendToBTS(request);
				// 3. Wait for response
				final BtsMessage response = this.owner.connection
						.receiveFromBTS(this.scenarioId, 480 * 1000);
				// 4. Notify result
				if (response instanceof FaultMessage) {
					// Trace: the first failed fault makes retryCount 1 and the second makes it 2,
					// and both retry after a 10 s pause. The third makes it 3, which exceeds 2, so
					// the fault's own error code goes to the listener.
					final FaultMessage fault = (FaultMessage) response;
					if (!fault.isSuccessful()) {
						this.owner.retryCount++;
						if (this.owner.retryCount > MAX_RETRIES) {
							this.owner.listener.failed(fault.getErrorCode());
							break;
						}
						// The failed attempt's scenario is deleted here because the next pass
						// overwrites scenarioId, and done() only deletes the final one.
						this.owner.connection.deleteScenario(this.scenarioId);
						try {
							Thread.sleep(RETRY_DELAY_MS);
							continue;
						} catch (final InterruptedException e) {
							// An interrupted sleep is only logged, and the retry still goes ahead
							// without the full delay.
							this.owner.log.debug(
									MESSAGES[4],
									e);
							continue;
						}
					}
					this.owner.listener.succeeded();
					break;
				}

				// Error messages are reported with a fixed code and are not retried.
				if (response instanceof ErrorMessage) {
					this.owner.listener.failed(68);

					break;
				}
				
				// A reply of any other type, or a null one, is logged and ends with code 28, again
				// without a retry.
				if (response != null) {
					this.owner.log
							.debug(MESSAGES[2]
									+ response.getClass()
									+ MESSAGES[1]);
					if (debug) {
						this.owner.log
								.debug(MESSAGES[5]);
					}
				} else {
					this.owner.log
							.debug(MESSAGES[5]);
				}
				this.owner.listener.failed(28);
				break;
			}
			return true;
		}

		@Override
		protected void done() {
			// Deletes the scenario of the last attempt, including one whose reply succeeded.
			this.owner.connection.deleteScenario(this.scenarioId);
			try {
				finish();
			} catch (final Exception e) {
				this.owner.log.error(MESSAGES[0], e);
			}
			// Resetting the counter after finish() lets the same instance start again with a fresh
			// retry budget.
			this.owner.retryCount = 0;
			this.owner.running = false;
		}
	}
}
