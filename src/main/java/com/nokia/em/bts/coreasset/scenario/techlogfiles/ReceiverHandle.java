package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;

/**
 * Receives the tech log files fetched from the BTS, once unpacked.
 */
public interface ReceiverHandle {

	/**
	 * @param name the name of the tech log the file belongs to
	 * @param file a received (unpacked) file
	 */
	void fileReceived(String name, File file);
}
