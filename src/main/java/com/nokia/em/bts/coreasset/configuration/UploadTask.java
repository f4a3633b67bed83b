/*
 * Uploads a carrier configuration on a background worker. It writes the configuration's XML to a
 * new temporary file in its own temporary directory and serves that directory through a
 * FileTransferServer. It then sends a FileListMessage with this host's address, the server's port
 * and credentials, the file name and the configuration's priority. One reply decides the outcome
 * for the TransferListener. The static reportFailure, shared with DownloadTask, turns a failed
 * reply into a listener call.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.TransferListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Sends the configuration file (the XML of the configuration) to the base station: serves it over FTP and
 * asks the base station to fetch it; an accepted FaultMessage completes the upload.
 */
class UploadTask extends BackgroundTask {
	final CarrierConfiguration configuration;
	private final TransferListener listener;

	UploadTask(CarrierConfiguration configuration, TransferListener listener) {
		this.configuration = configuration;
		this.listener = listener;
	}

	@Override
	protected Object doInBackground() throws IOException {
		// Offline mode reports code 85 before any file, server or scenario exists.
		if (CoreAssetHelper.isOfflineMode()) {
			this.listener.transferError(85);
			return false;
		}
		BtsConnection connection = this.configuration.connection;
		// A fresh directory per upload means the directory handed to prepare holds only this one
		// file.
		File dir = Files.createTempDirectory("configuration").toFile();
		File file = File.createTempFile("configuration", ".xml", dir);
		// Registration order matters: File runs deleteOnExit hooks in reverse order, so the file
		// is removed before its directory, which must be empty to be deleted.
		dir.deleteOnExit();
		file.deleteOnExit();
		// The explicit UTF-8 keeps the bytes independent of the platform charset. An IOException
		// here leaves doInBackground and reaches done as an ExecutionException.
		Files.write(file.toPath(), this.configuration.toXmlString().getBytes(StandardCharsets.UTF_8));

		FileTransferServer transfer = connection.getFileTransferFactory().createFileTransfer();
		int scenario = connection.createScenario();
		try {
			// The port, user and password are read only after prepare has run.
			transfer.prepare(this.listener, dir.getPath());
			FileTransferInfo info = new FileTransferInfo(connection.getLocalIPAddress(), transfer.getPort(),
					transfer.getUser(), transfer.getPassword().toCharArray());
			info.setFileName(file.getName());
			// The BTS is given this host's address and the server's credentials, so it connects
			// back to fetch the file.
			connection.sendToBTS(new FileListMessage(scenario, info, this.configuration.getPriority(),
					BtsMessage.NodeType.BTS));
			BtsMessage rsp = connection.receiveFromBTS(scenario);
			// Unlike in DownloadTask, a successful FaultMessage is the final answer here. The
			// listener receives the path of the local temporary file.
			if (rsp instanceof FaultMessage && ((FaultMessage) rsp).isSuccessful()) {
				this.listener.transferCompleted(file.getPath());
				return true;
			}
			return reportFailure(rsp, this.listener);
		} finally {
			// The server is stopped and the scenario deleted even when the send or the receive
			// throws.
			transfer.stop();
			connection.deleteScenario(scenario);
		}
	}

	@Override
	protected void done() {
		// Exceptions from doInBackground, including file-writing failures, arrive here wrapped by
		// get(); they are logged and reported as code 30.
		try {
			get();
		} catch (ExecutionException e) {
			this.configuration.logger.error(this.configuration, e);
			this.listener.transferError(30);
		}
	}

	/**
	 * Tells the listener why a reply is no success: a refusal's code, 68 for an ErrorMessage, 87 for no
	 * reply, 28 for any other reply.
	 */
	static boolean reportFailure(BtsMessage rsp, TransferListener listener) {
		// The method always returns false, so callers can return its result directly as the task
		// result.
		if (rsp instanceof FaultMessage) {
			listener.transferRejected(((FaultMessage) rsp).getErrorCode());
		} else if (rsp instanceof ErrorMessage) {
			listener.transferError(68);
		} else {
			// For example, a null reply gives 87, and a reply of any unmatched type, such as an
			// unexpected ConfigResponseMessage, gives 28.
			listener.transferError(rsp == null ? 87 : 28);
		}
		return false;
	}
}
