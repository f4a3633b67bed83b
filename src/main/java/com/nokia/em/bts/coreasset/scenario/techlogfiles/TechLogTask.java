/*
 * Runs one tech log collection: it opens a scenario, waits for the BTS to accept it, then takes
 * the file lists the BTS sends, fetching and acknowledging every listed file. Nearly all state
 * sits in the owning scenario (task id, ready, finished, stopping, transfer, retryCount), so
 * setting stopping from elsewhere ends both loops. done() then deletes the scenario and clears
 * started.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

/**
 * Worker of a {@link TechLogScenario}: asks the BTS for the tech log of the remote path,
 * fetches each file the BTS lists into the local path, hands it to a receiver and
 * acknowledges it. Reports through the scenario's file transfer service: fail(code),
 * transferStarted() and transferCompleted(localPath).
 */
class TechLogTask extends BackgroundTask {

	final TechLogScenario owner;

	/**
	 * The files the BTS listed and that are not fetched yet.
	 */
	final LinkedList<FileTransferInfo> pending;

	TechLogTask(TechLogScenario owner, LinkedList<FileTransferInfo> pending) {
		this.owner = owner;
		this.pending = pending;
	}

	@Override
	protected Object doInBackground() {
		if (CoreAssetHelper.isOfflineMode()) {
			owner.fileTransferService.fail(85);
			return false;
		}
		// The id comes first because every later send, receive and receiver entry, and the delete
		// in done(), use it.
		owner.taskId = owner.connection.createScenario();
		owner.ready = false;
		owner.connection.sendToBTS(new ScenarioStartMessage(owner.taskId, owner.remotePath, owner.files,
				owner.getTarget()));
		BtsMessage msg = receive();
		// Only a FaultMessage that reports success lets the collection go on. A refusal, an
		// ErrorMessage, another type or null goes to fail(msg) for its code.
		if (!(msg instanceof FaultMessage) || !((FaultMessage) msg).isSuccessful()) {
			fail(msg);
			return false;
		}
		owner.connection.sendToBTS(new CommandMessage(owner.taskId, 119));
		ScenarioReceiver receiver = new ScenarioReceiver(new FileTransferWriter(owner.fileTransferService),
				owner.source, owner.remotePath, owner.connection.getBTSId(), owner.debugMode);
		owner.taskRefs.put(owner.taskId, new WeakReference<ScenarioReceiver>(receiver));
		receiver.start();
		owner.fileTransferService.transferStarted();
		// One pass per file list. The loop ends after a list marked last, on stopping, or at the
		// first reply that is not a FileListMessage or has a status other than 36 or -1.
		while (!owner.finished && !owner.stopping) {
			msg = receive();
			if (!(msg instanceof FileListMessage)) {
				fail(msg);
				break;
			}
			FileListMessage list = (FileListMessage) msg;
			if (list.getStatus() != 36 && list.getStatus() != -1) {
				owner.fileTransferService.fail(list.getStatus());
				break;
			}
			pending.addAll(list.getFiles());
			while (!pending.isEmpty() && !owner.stopping) {
				fetch(pending.poll(), receiver);
			}
			owner.finished = list.isLast();
		}
		owner.ready = true;
		// The same finished flag tells stopTask whether all lists came, decides whether
		// transferCompleted is sent and is the task's result.
		owner.stopTask(receiver, owner.finished, owner.taskId);
		if (owner.finished) {
			owner.fileTransferService.transferCompleted(owner.localPath);
		}
		return owner.finished;
	}

	@Override
	protected void done() {
		owner.connection.deleteScenario(owner.taskId);
		owner.started = false;
	}

	private BtsMessage receive() {
		// The timer is armed only around the blocking receive, and retryCount is reset on every
		// return, so timeout ticks are counted per wait.
		TimerService.getInstance().schedule(owner.timerListener, TechLogScenario.timeoutMillis);
		BtsMessage msg = owner.connection.receiveFromBTS(owner.taskId);
		TimerService.getInstance().cancel(owner.timerListener);
		owner.retryCount = 0;
		return msg;
	}

	/**
	 * Fetches one file into the local path (retried once when allowed) and acknowledges it,
	 * with 37 when it could not be fetched.
	 */
	private void fetch(FileTransferInfo info, ScenarioReceiver receiver) {
		String name = TechLogUtils.toFileName(info.getFileName());
		// With retryAllowed a file gets 1 + retryLimit tries, so a retryLimit of 2 gives three;
		// otherwise it gets one.
		int tries = owner.retryAllowed ? 1 + TechLogScenario.retryLimit : 1;
		File file = null;
		for (int i = 0; i < tries && file == null && !owner.stopping; i++) {
			try {
				// Each try builds a new transfer and stores it in owner.transfer. A
				// FileTransferException is only logged, and the next try follows.
				owner.transfer = owner.connection.getFileTransferFactory().createFileTransfer();
				owner.transfer.setInfo(info);
				owner.transfer.setTargetPath(new File(owner.localPath, name).getPath());
				file = owner.transfer.transfer(owner.fileTransferService);
			} catch (FileTransferException e) {
				TechLogUtils.notifyError(owner.connection, owner.taskId, info.getFileName(), e);
			}
		}
		// Every listed file is acknowledged. One not fetched after all tries, or skipped by a
		// stop, gets status 37, and only fetched files reach the receiver.
		CabinetSelectMessage ack = TechLogUtils.createMessage(owner.taskId, info.getFileName());
		if (file == null) {
			ack.setStatus(37);
		} else {
			receiver.addFile(new ReceivedFile(name, file));
		}
		owner.connection.sendToBTS(ack);
	}

	/**
	 * Reports a reply other than the one awaited: the refusal's code, 68 for an error
	 * message, 87 when none came (unless the scenario is stopping), 28 otherwise.
	 */
	private void fail(BtsMessage msg) {
		int code;
		if (msg instanceof FaultMessage) {
			code = ((FaultMessage) msg).getErrorCode();
		} else if (msg instanceof ErrorMessage) {
			code = 68;
		} else if (msg == null) {
			// A null reply while stopping reports nothing, so a stop does not also show up as a
			// failure.
			if (owner.stopping) {
				return;
			}
			code = 87;
		} else {
			code = 28;
		}
		owner.fileTransferService.fail(code);
	}
}
