/*
 * Adds error codes, a reset, text chunks with a length and per-file failures to the file transfer
 * callbacks it inherits.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;

/**
 * Sink of a tech log collection's progress and results. It is also the
 * service the file transfers of the collection report to.
 */
public interface TechLogWriter extends FileTransferService {

	void reportError(int errorCode);

	void reset();

	void sendChunk(String data, long length);

	void reportFileFailure(String fileName);
}
