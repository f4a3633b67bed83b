/*
 * Runs one software command against the BTS on a background task and reports the outcome to a file
 * transfer service. start refuses a second run while the started flag is set, then the task calls
 * execute. execute opens a scenario, sends the command, waits up to 60 seconds and maps the reply
 * to complete or fail. When the task ends, done deletes the scenario and clears started. stop
 * swaps the service for a fresh FileTransferAdapter and asks the connection to interrupt the
 * scenario.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Sends a software command to the BTS; the service is told complete("36") when the BTS accepted it, else
 * fail(code).
 */
public class SoftwareCommand implements Scenario {
	private FileTransferService transferService;
	private final BtsConnection btsConnection;
	private final NodeType target;
	private final Logger logger = Logger.getLogger(getClass());
	private int scenarioId;
	/**
	 * Package-visible and plain: start sets it on the caller's thread, and the task's done clears
	 * it.
	 */
	boolean started = false;

	public SoftwareCommand(BtsConnection connection, FileTransferService fileTransferService, NodeType target) {
		btsConnection = connection;
		transferService = fileTransferService;
		this.target = target;
	}

	@Override
	public void start() {
		// A second start before done has run throws, so only one command runs per instance at a
		// time.
		if (started) {
			throw new IllegalStateException("scenario already started");
		}
		started = true;

		new BackgroundTask() {
			@Override
			protected Object doInBackground() {
				return execute();
			}

			@Override
			protected void done() {
				// Deletion runs on every outcome, even when execute returned false.
				btsConnection.deleteScenario(scenarioId);
				started = false;
			}
		}.start();
	}

	boolean execute() {
		if (CoreAssetHelper.isOfflineMode()) {
			// Offline, no scenario is created and the service is told complete with "85", not
			// fail; scenarioId keeps its earlier value for done to delete.
			transferService.complete(String.valueOf(85));
			return true;
		}

		scenarioId = btsConnection.createScenario();
		btsConnection.sendToBTS(new SoftwareCommandMessage(scenarioId, target));
		// The replies map as follows: a successful FaultMessage gives complete("36"); a refused
		// one gives fail with its own error code; an ErrorMessage gives fail(68); no reply within
		// 60000 ms (null) gives fail(87); any other type gives fail(28).
		BtsMessage message = btsConnection.receiveFromBTS(scenarioId, 60000L);

		if (message instanceof FaultMessage) {
			FaultMessage fault = (FaultMessage) message;
			if (fault.isSuccessful()) {
				transferService.complete(String.valueOf(36));
				return true;
			}
			logger.debug("command refused: " + fault.getReason());
			transferService.fail(fault.getErrorCode());
		} else if (message instanceof ErrorMessage) {
			transferService.fail(68);
		} else if (message == null) {
			transferService.fail(87);
		} else {
			logger.error("unexpected reply: " + message.getClass());
			transferService.fail(28);
		}
		// Every path except the two successes returns false; this value only goes back to the
		// background task.
		return false;
	}

	@Override
	public boolean stop() {
		// The service is replaced first, so results that come after stop reach the adapter and not
		// the caller's service.
		transferService = new FileTransferAdapter();
		btsConnection.interruptScenario(scenarioId);
		return true;
	}
}
