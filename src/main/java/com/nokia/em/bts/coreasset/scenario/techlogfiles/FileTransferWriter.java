/*
 * FileTransferListener that also serves as a TechLogWriter, sending reset, per-file failures and
 * transfer start to the same service; reset closes it.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;

/**
 * Writes the events of a tech log collection to the caller's file transfer service.
 */
public class FileTransferWriter extends FileTransferListener implements TechLogWriter {

	public FileTransferWriter(FileTransferService service) {
		super(service);
	}

	@Override
	public void reset() {
		service.close();
	}

	@Override
	public void reportFileFailure(String fileName) {
		service.onFileFailed(fileName);
	}

	@Override
	public void transferStarted() {
		service.transferStarted();
	}
}
