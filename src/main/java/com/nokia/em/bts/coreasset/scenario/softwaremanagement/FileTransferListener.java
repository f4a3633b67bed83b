/*
 * Adapts transfer events into calls on the client's service. A completed transfer forwards its id
 * to complete, and both failure kinds report fail(37).
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;

/**
 * Tells the client's {@link FileTransferService} how the transfer of a software file from the BTS ended.
 */
class FileTransferListener extends FileTransferAdapter {
	private final FileTransferService service;

	FileTransferListener(FileTransferService service) {
		this.service = service;
	}

	@Override
	public void onTransferComplete(String id) {
		service.complete(id);
	}

	@Override
	public void onTransferFailed(String id, long timeMillis) {
		// Failure and error are reported alike with code 37; neither the transfer id nor the
		// elapsed time is passed on.
		service.fail(37);
	}

	@Override
	public void onTransferError(String id) {
		service.fail(37);
	}
}
