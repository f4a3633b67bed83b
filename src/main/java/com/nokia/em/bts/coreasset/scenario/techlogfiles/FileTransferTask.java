/*
 * Runnable that fetches the one file described by a FileTransferInfo over a BtsConnection, making
 * up to three attempts with the response timeout between them. Each attempt creates a fresh
 * FileTransfer, and an exception is reported through TechLogUtils before the next try. A non-empty
 * file is queued on the ScenarioReceiver. A CabinetSelectMessage for the file is sent to the BTS
 * either way, with status 37 when every attempt failed. abort may be called from another thread,
 * and done turns true only after the message is sent.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;

/**
 * Fetches one file of a tech log collection (up to three tries), hands it to the
 * receiver and acknowledges it to the BTS (37 when it could not be fetched).
 */
class FileTransferTask implements Runnable {

	private static final int MAX_RETRIES = 3;

	private final BtsConnection connection;
	private final FileTransferInfo info;
	private final ScenarioReceiver receiver;
	private final FileTransferService listener;
	private final int scenarioId;
	private final int responseTimeout;
	/**
	 * Volatile so that abort, running on another thread, cancels the transfer of the current
	 * attempt.
	 */
	private volatile FileTransfer transfer;
	private volatile boolean aborted;
	private volatile boolean done;

	FileTransferTask(BtsConnection connection, FileTransferInfo info, ScenarioReceiver receiver,
			FileTransferService listener, int scenarioId, int responseTimeout) {
		this.connection = connection;
		this.info = info;
		this.receiver = receiver;
		this.listener = listener;
		this.scenarioId = scenarioId;
		this.responseTimeout = responseTimeout;
	}

	@Override
	public void run() {
		String name = info.getFileName();
		File file = null;
		// Stops on success, on abort or after three tries; for example, two failed tries followed
		// by a good one means three tries and two sleeps.
		for (int i = 0; i < MAX_RETRIES && !aborted && file == null; i++) {
			try {
				if (i > 0) {
					// Sleeps only before a retry, so the first attempt starts at once;
					// Thread.sleep takes the timeout in milliseconds.
					Thread.sleep(responseTimeout);
				}
				transfer = connection.getFileTransferFactory().createFileTransfer();
				transfer.setInfo(info);
				file = transfer.transfer(listener);
				// A zero-length file counts as a failure and leads to another try.
				if (file != null && file.length() == 0) {
					file = null;
				}
			} catch (Exception e) {
				TechLogUtils.notifyError(connection, scenarioId, name, e);
			}
		}
		CabinetSelectMessage message = TechLogUtils.createMessage(scenarioId, name);
		if (file == null) {
			message.setStatus(37);
		} else {
			receiver.addFile(new ReceivedFile(TechLogUtils.toFileName(name), file));
		}
		connection.sendToBTS(message);
		done = true;
	}

	boolean isDone() {
		return done;
	}

	/**
	 * Setting aborted first means that once the current transfer is cancelled, the loop starts no
	 * new attempt.
	 */
	void abort() {
		aborted = true;
		FileTransfer current = transfer;
		if (current != null) {
			current.cancel();
		}
	}
}
