/*
 * Runs one GPS management request against the BTS on a background task and reports the outcome to
 * a BtsControl callback. start marks the scenario as running and launches StartTask, whose work is
 * execute. execute opens a scenario on the connection, sends a ScenarioStartMessage, waits up to
 * RESPONSE_TIMEOUT_MS for a reply and maps it to onSuccess or an onFailure code. stop sets
 * interrupted and interrupts the connection's scenario, and execute checks that flag both after
 * creating the scenario and when no reply arrives. StartTask.done deletes the scenario and clears
 * started.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Sends a GPS management request to the BTS and reports the outcome to the status handler.
 */
public class GpsManagementScenario implements Scenario {

	private static final int RESPONSE_TIMEOUT_MS = 60000;
	BtsConnection connection;
	private boolean interrupted;
	boolean started;
	private BtsControl statusHandler;

	int scenarioId;
	private int requestType;
	private BtsMessage.NodeType sourceType = BtsMessage.NodeType.BTS;

	private boolean forceSend;

	private Logger logger = Logger.getLogger(getClass());

	public GpsManagementScenario(BtsConnection connection, BtsControl statusHandler,
			int requestType, boolean forceSend) {
		
		this.connection = connection;
		this.statusHandler = statusHandler;
		this.requestType = requestType;
		this.forceSend = forceSend;
		
		started = false;

		// Flips a shared static flag on each construction while GpsScenario.instanceCount is
		// nonzero, so two such constructions in a row leave it as it was.
		if (GpsScenario.instanceCount != 0)
			CoreAssetHelper.toggle = !CoreAssetHelper.toggle;
	}

	public GpsManagementScenario(BtsConnection connection, BtsControl statusHandler, int requestType,
								 boolean forceSend, BtsMessage.NodeType sourceType) {
		this(connection, statusHandler, requestType, forceSend);
		// Replaces the BTS default set by the field initializer; the delegated constructor runs
		// first, so this assignment is the one that holds.
		this.sourceType = sourceType;
	}

	private class StartTask extends BackgroundTask {

		StartTask() {
			super(GpsManagementScenario.this::execute);
		}

		@Override
		protected void done() {
			// When BackgroundTask calls this, it releases the scenario id and clears started,
			// which lets start be called again.
			connection.deleteScenario(scenarioId);
			started = false;
		}
	}

	@Override
	public void start() {

		// A second start before done has cleared started is rejected, so each instance runs at
		// most one request at a time.
		if (started)
			throw new IllegalStateException(messages[5]);
		
		started = true;
		interrupted = false;

		new StartTask().start();
	}

	protected Object execute() {

		// In offline mode it reports failure code 85 without creating a scenario or sending
		// anything.
		if (CoreAssetHelper.isOfflineMode()) {
			logger.debug(messages[0]);
			statusHandler.onFailure(85);
			return null;
		}

		scenarioId = connection.createScenario();
		// stop may have run before createScenario returned, in which case its interruptScenario
		// call used the earlier scenarioId; repeating the call with the new id carries that
		// interruption over.
		if (interrupted)
			connection.interruptScenario(scenarioId);
		ScenarioStartMessage startMessage =
				new ScenarioStartMessage(scenarioId, requestType, forceSend, sourceType);
		connection.sendToBTS(startMessage);

		// Waits at most RESPONSE_TIMEOUT_MS (one minute); the branches below treat a null result
		// as no reply.
		BtsMessage message = connection.receiveFromBTS(scenarioId, RESPONSE_TIMEOUT_MS);

		if (message instanceof FaultMessage) {

			FaultMessage fault = (FaultMessage) message;

			if (fault.isSuccessful())
				statusHandler.onSuccess();
			else
				statusHandler.onFailure(fault.getErrorCode());

			return null;

		} else if (message instanceof ErrorMessage) {

			logger.debug(messages[1]);
			statusHandler.onFailure(68);
			return null;

		} else if (message == null) {

			// A null reply after stop is only logged and reported to no one; without stop, the
			// same null reply yields failure code 87.
			if (interrupted)
				logger.debug(messages[3]);
			else {
				logger.debug(messages[4]);
				statusHandler.onFailure(87);
				return null;
			}

			return null;
		}

		// Reached by any reply that is neither a FaultMessage nor an ErrorMessage, which is
		// reported as failure code 28.
		logger.error(messages[2]);

		statusHandler.onFailure(28);
		
		return null;		
	}

	@Override
	public boolean stop() {

		// Before start, or after done has cleared started, stop does nothing but still returns
		// true.
		if (started) {
			interrupted = true;
			connection.interruptScenario(scenarioId);
		}
		
		return true;		
	}
	
	private static final String[] messages;

	static {
		// Builds the log and exception texts used above, decoding each entry per character with
		// the position-modulo-5 scheme of GetBtsInfoResponse but a different five-value key.
		final String[] candidates = new String[6];
		candidates[0] = "";
		candidates[1] = "";
		candidates[2] = "";
		candidates[3] = "";
		candidates[4] = "";
		candidates[5] = "";

		for (int i = candidates.length - 1; i >= 0; --i) {
			String message = candidates[i];
			char[] msgChars = message.toCharArray();

			for (int j = 0; j < msgChars.length; ++j) {
				switch (j % 5) {
					case 0: msgChars[j] ^= 7; break;
					case 1: msgChars[j] ^= 126; break;
					case 2: msgChars[j] ^= 99; break;
					case 3: msgChars[j] ^= 107; break;
					default: msgChars[j] ^= 45; break;
				}
			}

			message = new String(msgChars).intern();
			candidates[i] = message;
		}

		messages = candidates;
	}
}
