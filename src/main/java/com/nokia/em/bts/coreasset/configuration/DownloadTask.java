/*
 * Fetches a carrier configuration's file from the base station on a background worker. When not
 * offline, it opens a scenario on the configuration's connection, sends a CreateScenarioMessage
 * and reads the reply. It then fetches the first file that the ConfigResponseMessage lists through
 * a FileTransfer. Every outcome goes to the TransferListener, and failed replies go through
 * UploadTask.reportFailure, so both tasks report the same codes. The scenario, once created, is
 * deleted on every exit.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.concurrent.ExecutionException;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.TransferListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ConfigResponseMessage;
import com.nokia.em.bts.rp.master.message.CreateScenarioMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Fetches the configuration file from the base station: asks for it, then fetches the file that the
 * ConfigResponseMessage names from the base station's FTP area.
 */
class DownloadTask extends BackgroundTask {
	final CarrierConfiguration configuration;
	private final TransferListener listener;

	DownloadTask(CarrierConfiguration configuration, TransferListener listener) {
		this.configuration = configuration;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground() {
		// Offline mode reports code 85 and returns before any scenario is created, so there is
		// nothing to clean up.
		if (CoreAssetHelper.isOfflineMode()) {
			this.listener.transferError(85);
			return false;
		}
		BtsConnection connection = this.configuration.connection;
		int scenario = connection.createScenario();
		try {
			connection.sendToBTS(new CreateScenarioMessage(scenario, BtsMessage.NodeType.BTS));
			BtsMessage rsp = connection.receiveFromBTS(scenario);
			// A successful FaultMessage is not the answer here, so one more reply is read; only
			// that second reply can carry the file list. An unsuccessful FaultMessage falls
			// through to reportFailure.
			if (rsp instanceof FaultMessage && ((FaultMessage) rsp).isSuccessful()) {
				rsp = connection.receiveFromBTS(scenario);
			}
			// Anything but a ConfigResponseMessage with at least one file info ends the task
			// through reportFailure, which always returns false. For example, a null reply gives
			// 87.
			if (!(rsp instanceof ConfigResponseMessage) || ((ConfigResponseMessage) rsp).getFileInfos().isEmpty()) {
				return UploadTask.reportFailure(rsp, this.listener);
			}
			FileTransfer transfer = connection.getFileTransferFactory().createFileTransfer();
			// Only the first listed file is fetched, and any further entries are ignored.
			transfer.setInfo(((ConfigResponseMessage) rsp).getFileInfos().get(0));
			try {
				this.listener.transferCompleted(transfer.transfer(this.listener).getPath());
				return true;
			} catch (FileTransferException e) {
				this.listener.transferFailed(e.getErrorCode(), e.getMessage());
				return false;
			}
		} finally {
			// This runs on the early returns and on exceptions alike, so the scenario id never
			// outlives the task.
			connection.deleteScenario(scenario);
		}
	}

	@Override
	protected void done() {
		// get() rethrows, as an ExecutionException, anything that doInBackground threw, such as an
		// exception from the connection. That is logged against the configuration and reported as
		// code 30.
		try {
			get();
		} catch (ExecutionException e) {
			this.configuration.logger.error(this.configuration, e);
			this.listener.transferError(30);
		}
	}
}
