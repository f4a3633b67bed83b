/*
 * Daemon consumer thread for fetched files. Producers call addFile, and run takes each
 * ReceivedFile from an unbounded blocking queue, unpacks it with TechLogFileUnpacker and passes
 * every extracted file to the handle under the scenario's fileName. stopReceiving sets stopped and
 * enqueues a sentinel, so run drains everything queued ahead of it and then returns. A file taken
 * after the stop is unpacked only while savePending is true, which is its default. A failed unpack
 * is logged and reported to the writer, and the thread goes on with the next file.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BiPredicate;

import org.apache.log4j.Logger;

/**
 * Thread that takes the files a tech log scenario fetched, unpacks them and hands
 * the extracted files to the receiver handle. Once stopped, it hands on the files
 * still queued only if it is told to save them.
 */
class ScenarioReceiver extends Thread {

	/**
	 * Sentinel compared by identity in run; it never reaches unpack, so its null fields are never
	 * read.
	 */
	private static final ReceivedFile END = new ReceivedFile(null, null);

	private final BlockingQueue<ReceivedFile> files = new LinkedBlockingQueue<ReceivedFile>();
	private final TechLogWriter writer;
	private final ReceiverHandle handle;
	private final String fileName;
	private final int btsId;
	private final boolean enabled;
	private final BiPredicate<String, Integer> filter;
	private final Logger logger = Logger.getLogger(getClass());
	private volatile boolean stopped;
	private volatile boolean savePending = true;

	ScenarioReceiver(TechLogWriter writer, ReceiverHandle handle, String fileName, int btsId, boolean enabled) {
		this(writer, handle, fileName, btsId, enabled, null);
	}

	ScenarioReceiver(TechLogWriter writer, ReceiverHandle handle, String fileName, int btsId, boolean enabled,
			BiPredicate<String, Integer> filter) {
		this.writer = writer;
		this.handle = handle;
		this.fileName = fileName;
		this.btsId = btsId;
		this.enabled = enabled;
		this.filter = filter;
		// Daemon, so a receiver still blocked in take does not keep the JVM running.
		setDaemon(true);
	}

	void addFile(ReceivedFile file) {
		files.add(file);
	}

	boolean isStopped() {
		return stopped;
	}

	/**
	 * Ends the reception after the files already queued.
	 */
	void stopReceiving() throws InterruptedException {
		stopped = true;
		// put comes after the flag is set, so every file taken from here on sees stopped as true.
		files.put(END);
	}

	void setSavePending(boolean savePending) {
		this.savePending = savePending;
	}

	@Override
	public void run() {
		try {
			for (ReceivedFile file = files.take(); file != END; file = files.take()) {
				// Before the stop every file is unpacked; after it, only while savePending holds.
				// For example, setSavePending(false) followed by stopReceiving drops the rest of
				// the queue.
				if (!stopped || savePending) {
					unpack(file);
				}
			}
		} catch (InterruptedException e) {
			logger.debug("Tech log reception interrupted", e);
		}
	}

	private void unpack(ReceivedFile file) {
		try {
			TechLogFileUnpacker unpacker = new TechLogFileUnpacker(file.getFile(), file.getName(), btsId, enabled,
					filter);
			for (File extracted : unpacker.getExtractedFiles()) {
				handle.fileReceived(fileName, extracted);
			}
		} catch (IOException e) {
			logger.error("Cannot unpack " + file.getName(), e);
			writer.reportFileFailure(file.getName());
		}
	}
}
