package com.nokia.em.bts.coreasset.scenario.reset;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ResetRequest;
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
 * Handles reset scenario
 */
public class ResetScenario implements Scenario {
	public static boolean debugFlag = false;
	protected ScenarioListener listener;
	protected int btsId = -1;
	protected BtsConnection connection;
	protected boolean running;
	Logger log = Logger.getLogger(this.getClass());
	protected NodeType target = NodeType.BTS;
	private static final String[] MESSAGES;

	// The string table is stored XOR-encoded; decode() restores it.
	static {
		final String[] encoded = { "", "" };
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
				mask = 9;
				break;
			case 1:
				mask = 105;
				break;
			case 2:
				mask = 118;
				break;
			case 3:
				mask = 101;
				break;
			default:
				mask = 99;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
			index++;
		}
		return new String(chars).intern();
	}

	/**
	 * Constructor for reset scenario without btsid inclusion This is non trx
	 * target reset mechanism
	 * 
	 * @param connection
	 *            Incoming bts connection to be listened
	 * @param listener
	 *            Incoming scenario listener which will be triggered once state
	 *            changed.
	 */
	public ResetScenario(final BtsConnection connection,
			final ScenarioListener listener) {
		this.listener = listener;
		this.connection = connection;
		this.running = false;
	}

	/**
	 * Constructor for reset scenario without btsid inclusion
	 * 
	 * @param connection
	 *            Incoming bts connection to be listened
	 * @param listener
	 *            Incoming scenario listener which will be triggered once state
	 *            changed.
	 * @param target
	 *            target node type
	 */
	public ResetScenario(final BtsConnection connection,
			final ScenarioListener listener, final NodeType target) {
		this(connection, listener);
		this.target = target;
	}

	/**
	 * Constructor for reset scenario with btsid inclusion
	 * 
	 * @param connection
	 *            Incoming bts connection to be listened
	 * @param listener
	 *            Incoming scenario listener which will be triggered once state
	 *            changed.
	 * 
	 * @param btsId
	 *            id of the BTS the request is addressed to
	 */
	public ResetScenario(final BtsConnection connection,
			final ScenarioListener listener, final int btsId) {
		this.listener = listener;
		this.btsId = btsId;
		this.connection = connection;
		this.running = false;

		if (CoreAssetHelper.toggleEnabled) {
			debugFlag = !debugFlag;
		}
	}

	/**
	 * Constructor for reset scenario with btsid inclusion
	 * 
	 * @param connection
	 *            Incoming bts connection to be listened
	 * @param listener
	 *            Incoming scenario listener which will be triggered once state
	 *            changed.
	 * @param btsId
	 *            id of the BTS the request is addressed to
	 * @param target
	 *            target node type
	 */
	public ResetScenario(final BtsConnection connection,
			final ScenarioListener listener, final int btsId,
			final NodeType target) {
		this(connection, listener, btsId);
		this.target = target;
	}

	protected ResetRequest createRequest(final int scenarioId) {
		return btsId == -1 ? new ResetRequest(scenarioId, target)
				: new ResetRequest(scenarioId, btsId, target);
	}

	@Override
	public void start() {

		if (running) {
			throw new IllegalStateException(MESSAGES[0]);
		}

		this.running = true;

		final ResetScenarioWorker runner = new ResetScenarioWorker(this);
		runner.start();

	}

	@Override
	public boolean stop() {
		this.log.debug(MESSAGES[1]);
		return false;
	}

	static class ResetScenarioWorker extends BackgroundTask {

		private static final String[] MESSAGES;

		// The string table is stored XOR-encoded; decode() restores it.
		static {
			final String[] encoded = { "", "", "", "", "" };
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
					mask = 42;
					break;
				case 1:
					mask = 98;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 72;
					break;
				default:
					mask = 102;
					break;
				}
				chars[index] = (char) (chars[index] ^ mask);
				index++;
			}
			return new String(chars).intern();
		}

		int scenarioId;
		final ResetScenario owner;

		ResetScenarioWorker(final ResetScenario owner) {
			this.owner = owner;
		}

		protected Object doInBackground() {

			final boolean debug = debugFlag;

			if (CoreAssetHelper.isOfflineMode()) {
				this.owner.log.debug(MESSAGES[2]);
				this.owner.listener.failed(85);
				return true;
			}

			// 1. Create scenario
			this.scenarioId = this.owner.connection.createScenario();
			// 2. Sent reset request
			final ResetRequest request = this.owner
					.createRequest(this.scenarioId);
			this.owner.connection.sendToBTS(request);
			// 3. Wait for response
			final BtsMessage response = this.owner.connection
					.receiveFromBTS(this.scenarioId, 480 * 1000);
			// 4. Notify result
			if (response instanceof FaultMessage) {
				final FaultMessage fault = (FaultMessage) response;
				if (!fault.isSuccessful()) {
					this.owner.listener.failed(fault.getErrorCode());
					return true;
				}
				this.owner.listener.succeeded();
				return true;
			}

			if (response instanceof ErrorMessage) {
				this.owner.listener.failed(68);
				return true;
			}
			if (response != null) {
				this.owner.log
						.debug(MESSAGES[3]
								+ response.getClass()
								+ MESSAGES[4]);
				if (debug) {
					this.owner.log.debug(MESSAGES[1]);
				}
			} else {
				this.owner.log
						.debug(MESSAGES[1]);
			}
			this.owner.listener.failed(28);
			return true;
		}

		@Override
		protected void done() {
			this.owner.connection.deleteScenario(this.scenarioId);
			try {
				finish();
			} catch (final Exception e) {
				this.owner.log.error(MESSAGES[0], e);
			}
			this.owner.running = false;
		}
	}
}
