/*
 * Bridges file transfer callbacks to a FileTransferService. The overridden onFileStart,
 * onProgress(int) and fail each call a public hook (sendChunk, onProgress(String, float),
 * reportError), and by default each hook forwards to the service. A subclass can override a hook
 * to intercept one kind of event. onFileStart records the file name so that later progress events
 * can pass it to the hook.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;

/**
 * Listener given to a file transfer. It passes the transfer's callbacks on to the
 * wrapped service as data, progress and error events, which subclasses may take over.
 */
public class FileTransferListener extends FileTransferAdapter {

	protected final FileTransferService service;

	/**
	 * Keeps its initial value until the first onFileStart; progress reported before that passes
	 * this initial value to the hook.
	 */
	private String currentFile = "";

	public FileTransferListener(FileTransferService service) {
		this.service = service;
	}

	/**
	 * A piece of data of the given length has arrived.
	 */
	public void sendChunk(String data, long length) {
		service.onFileStart(data, length);
	}

	/**
	 * The transfer of the file has made progress (percent).
	 */
	public void onProgress(String fileName, float progress) {
		// The cast drops the fraction, so 42.9 percent reaches the service as 42.
		service.onProgress((int) progress);
	}

	/**
	 * The transfer failed with the given code.
	 */
	public void reportError(int errorCode) {
		service.fail(errorCode);
	}

	@Override
	public void onFileStart(String fileName, long fileSize) {
		currentFile = fileName;
		sendChunk(fileName, fileSize);
	}

	@Override
	public void onProgress(int percent) {
		onProgress(currentFile, percent);
	}

	@Override
	public void fail(int errorCode) {
		reportError(errorCode);
	}
}
