/*
 * Sends one file to the BTS: it serves the file's folder from a local file transfer server and, in
 * a new scenario, asks the BTS to fetch the file by name. start runs transferFile on a background
 * task. transferFile prepares the server, sends the request and handles the first reply, and
 * awaitEndReport passes progress on until the closing status. Every outcome reaches the
 * FileTransferService listener, and the task's done step stops the server, deletes the scenario id
 * and clears started.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AssetStatusMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetEntryMessage;
import com.nokia.em.bts.coreasset.message.FileTransferStartMessage;
import com.nokia.em.bts.coreasset.message.FloatParamMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Transfers an antenna data file to the BTS: the file is served over FTP and the BTS is asked to fetch it.
 */
public class AntennaDataScenario implements Scenario {

	private final BtsConnection connection;
	private final FileTransferService listener;
	private final File file;
	private final NodeType nodeType;
	private final Logger logger = Logger.getLogger(getClass());
	private FileTransferServer transfer;
	/**
	 * Set by start and cleared only in the task's done step, so calling start again while a
	 * transfer runs throws IllegalStateException.
	 */
	boolean started = false;
	int scenarioId;

	public AntennaDataScenario(BtsConnection connection, FileTransferService listener, File file, NodeType nodeType) {
		this.connection = connection;
		this.listener = listener;
		this.file = file;
		this.nodeType = nodeType;
	}

	@Override
	public void start() {
		if (started)
			throw new IllegalStateException("scenario already started");

		started = true;

		new BackgroundTask() {
			@Override
			protected Object doInBackground() {
				return transferFile();
			}

			@Override
			protected void done() {
				if (transfer != null)
					transfer.stop();
				connection.deleteScenario(scenarioId);
				started = false;
			}
		}.start();
	}

	@Override
	public boolean stop() {
		return true;
	}

	/**
	 * Returns true in offline mode and the end report's outcome once the BTS accepts; every other
	 * path returns false after one listener error call.
	 */
	Object transferFile() {
		if (CoreAssetHelper.isOfflineMode()) {
			listener.transferError(85);
			return true;
		}

		scenarioId = connection.createScenario();
		transfer = connection.getFileTransferFactory().createFileTransfer();
		try {
			// The server is prepared on the file's parent directory, so the request carries only
			// the file name. If prepare fails, 300 is reported before any request is sent.
			transfer.prepare(listener, file.getParent());
		} catch (FileTransferException ex) {
			logger.error("cannot serve " + file, ex);
			listener.transferError(300);
			return false;
		}
		// Tells the BTS where to connect: this side's local address, plus the port and credentials
		// that the prepared server reports.
		FileTransferInfo info = new FileTransferInfo(connection.getLocalIPAddress(), transfer.getPort(),
				transfer.getUser(), transfer.getPassword().toCharArray());
		info.setFileName(file.getName());

		connection.sendToBTS(new FileTransferStartMessage(scenarioId, false, info, nodeType));
		// Only this first reply is given a 60000 limit. A null reply maps to 87, an ErrorMessage
		// to 68 and any other type to 28, while a refusing FaultMessage hands its own code to
		// transferRejected.
		BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);

		if (response instanceof FaultMessage) {
			FaultMessage fm = (FaultMessage) response;
			if (fm.isSuccessful()) {
				listener.transferStarted();
				return awaitEndReport();
			}
			logger.debug("transfer refused: " + fm.getErrorCode());
			listener.transferRejected(fm.getErrorCode());
		} else if (response instanceof ErrorMessage) {
			listener.transferError(68);
		} else if (response == null) {
			listener.transferError(87);
		} else {
			logger.error("unexpected reply: " + response.getClass());
			listener.transferError(28);
		}
		return false;
	}

	/**
	 * The BTS fetches the served file after accepting the request; its progress messages are reported until its
	 * end report, which tells how the transfer ended.
	 */
	private Object awaitEndReport() {
		// These receives pass no limit. FloatParamMessage values go to progressChanged and
		// CoreAssetEntryMessage entries go to entryProgress, and the loop ends on any other
		// message or on null, which gives 110.
		BtsMessage response = connection.receiveFromBTS(scenarioId);
		while (response instanceof FloatParamMessage || response instanceof CoreAssetEntryMessage) {
			if (response instanceof FloatParamMessage) {
				listener.progressChanged(((FloatParamMessage) response).getValue());
			} else {
				CoreAssetEntryMessage entry = (CoreAssetEntryMessage) response;
				listener.entryProgress(entry.getEntryName(), entry.getEntryState(), entry.getEntryValue());
			}
			response = connection.receiveFromBTS(scenarioId);
		}
		if (response instanceof AssetStatusMessage) {
			AssetStatusMessage status = (AssetStatusMessage) response;
			// Only state 36 counts as completion. Any other state, such as 35, becomes
			// transferFailed(301, label).
			if (status.getState() == 36) {
				listener.transferCompleted(file.toString());
				return true;
			}
			listener.transferFailed(301, status.getLabel());
		} else if (response == null) {
			listener.transferError(110);
		} else {
			logger.error("unexpected end report: " + response.getClass());
			listener.transferError(28);
		}
		return false;
	}
}
