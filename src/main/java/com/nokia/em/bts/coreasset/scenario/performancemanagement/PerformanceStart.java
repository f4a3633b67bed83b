package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.io.File;

/**
 * Told of the performance files a {@link PerformanceFileReceiver} receives.
 */
public interface PerformanceStart {

	/** The BTS announced files. */
	void transferStarted();

	/** The announced files are handled. */
	void transferFinished();

	/** @param scannerName the measurement the file belongs to; @param file the received file */
	void fileReceived(String scannerName, File file);
}
