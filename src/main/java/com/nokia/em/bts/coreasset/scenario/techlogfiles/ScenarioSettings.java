/*
 * Read-only description of a tech log collection request. The default getScenarioHandler builds a
 * new FileTransferWriter over getTransferService on every call, so two calls give two writers over
 * the same service.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;

/**
 * The request of a tech log collection: the BTS log path, the files asked for,
 * where the received files go and who hears of the progress.
 */
public interface ScenarioSettings {

	ReceiverHandle getHandler();

	FileTransferService getTransferService();

	/**
	 * @return the sink of the collection's progress; by default it writes to the transfer service.
	 */
	default TechLogWriter getScenarioHandler() {
		return new FileTransferWriter(getTransferService());
	}

	String getLogPath();

	String getFileName();

	List<String> getPendingMessages();

	List<String> getFileNames();

	boolean isEnabled();
}
