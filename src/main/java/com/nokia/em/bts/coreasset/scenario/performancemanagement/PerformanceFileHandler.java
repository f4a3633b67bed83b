/*
 * Connects one performance source to a shared file receiver. start registers this handler with the
 * receiver under the source name, or, when cancel is set, only removes the handler held for that
 * source. Files reach the handler through setFile. Each non-null file is parsed on a background
 * task that passes the measurements to the request. When the task ends, the service is told the
 * file's path is complete, or fail(5) if parsing threw. The busy flag covers the parse, and the
 * file field, guarded by this object's monitor, tells whether a received file is still open.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.performancemanagement.parser.PerformanceXmlParser;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * Handles the performance files of one source: registers with the session under the source, which hands it
 * the received files; parses each file for its measurements and tells the service how it went.
 */
public class PerformanceFileHandler implements Scenario
{
	private Logger log = Logger.getLogger(this.getClass());

	private final PerformanceRequest request;
	private final FileTransferService service;
	private final PerformanceFileReceiver session;
	private final String source;
	private final boolean cancel;

	/**
	 * The background task's done callback writes this flag and isBusy reads it without locking;
	 * volatile makes each change visible across threads.
	 */
	private volatile boolean busy;
	/**
	 * Holds the last file handed to setFile, and null means none is open. isOpen, close, reset and
	 * setFile only touch it while holding this object's monitor.
	 */
	private File file;

	public PerformanceFileHandler(BtsConnection connection, PerformanceRequest request, FileTransferService service,
			PerformanceFileReceiver session, String source, Map metaData, boolean cancel, NodeType target)
	{
		this.request = request;
		this.service = service;
		this.session = session;
		this.source = source;
		this.cancel = cancel;
	}

	public PerformanceFileHandler(BtsConnection connection, PerformanceRequest request, PerformanceStart start,
			FileTransferService service, PerformanceFileReceiver session, String source, Map metaData,
			boolean cancel, NodeType target)
	{
		this(connection, request, service, session, source, metaData, cancel, target);
	}

	/**
	 * Registers with the session under the source; with cancel set, unregisters the source instead.
	 */
	@Override
	public void start()
	{
		// With cancel set, this instance never registers itself, so it receives no files; it only
		// removes whatever handler the source had.
		if (cancel) {
			session.unregisterHandler(source);
			return;
		}
		// The request becomes the session's listener before this handler is registered, so the
		// listener is in place by the time a file can be routed here.
		session.setListener(request);
		session.registerHandler(source, this);
	}

	@Override
	public boolean stop()
	{
		// stop always unregisters by source name and returns true, whether start ran in cancel
		// mode or never ran.
		session.unregisterHandler(source);
		return true;
	}

	/** @return true while a received file is parsed */
	boolean isBusy()
	{
		return busy;
	}

	/** @return true while the last received file is not closed */
	synchronized boolean isOpen()
	{
		return file != null;
	}

	/** Closes the last received file. */
	synchronized void close()
	{
		// close differs from reset only in also closing the transfer service; after either one,
		// isOpen returns false.
		file = null;
		service.close();
	}

	/** Forgets the last received file. */
	synchronized void reset()
	{
		file = null;
	}

	/** @return the folder the session fetches the files into */
	File getTargetDirectory()
	{
		// The folder is the JVM temp directory joined with the source name; for example, source
		// "bts1" under "/tmp" gives /tmp/bts1. This method only builds the path and does not
		// create the folder.
		return new File(System.getProperty("java.io.tmpdir"), source);
	}

	/**
	 * Parses the received file in the background; the request receives its measurements.
	 */
	synchronized void setFile(String scannerName, final File received)
	{
		// The file is recorded before the null check, so a null call also marks the handler as not
		// open; busy is left unchanged in that case.
		file = received;
		if (received == null) {
			return;
		}
		// busy is raised under the lock before the task starts, so isBusy is already true when
		// setFile returns and stays true until done runs.
		busy = true;
		log.debug("parsing " + scannerName + ": " + received);
		new BackgroundTask() {
			@Override
			protected Object doInBackground() throws Exception
			{
				// A fresh parser is made for each file and reports every measurement to the
				// request, which is a MeasurementListener.
				new PerformanceXmlParser(request).parse(received);
				return null;
			}

			@Override
			protected void done()
			{
				// busy is cleared before the outcome is checked, so it drops even when parsing
				// failed.
				busy = false;
				// get rethrows a parse exception wrapped in ExecutionException. On success, the
				// received path is reported as complete; on failure, the cause is logged and the
				// service is failed with code 5.
				try {
					get();
					service.transferCompleted(received.getPath());
				} catch (ExecutionException e) {
					log.error("cannot parse " + received, e.getCause());
					service.fail(5);
				}
			}
		}.start();
	}

	/** @param status why a file could not be received (10: transfer failed) */
	void setStatus(int status)
	{
		// Passes the status straight to the service; busy and the open file are left as they are.
		service.fail(status);
	}
}
