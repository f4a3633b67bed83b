/*
 * Static helpers the tech log scenarios share for naming fetched files, logging failed fetches and
 * building file acknowledgements.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;

import org.apache.log4j.Logger;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;

/**
 * Helpers of the tech log scenarios for the files fetched from the BTS and their
 * acknowledgements.
 */
public final class TechLogUtils {

	private static final Logger logger = Logger.getLogger(TechLogUtils.class);

	private TechLogUtils() {
	}

	/**
	 * @return the local name of a file the BTS names: its last path element
	 */
	static String toFileName(String name) {
		// Trims before taking the last path element, so " logs/a.txt " becomes a.txt. A null name
		// throws NullPointerException.
		return new File(name.trim()).getName();
	}

	/**
	 * Logs a failed try to fetch a file of the scenario.
	 */
	static void notifyError(BtsConnection connection, int scenarioId, String name, Exception e) {
		// connection is not used here. The exception goes to the log at warn level with its stack
		// trace.
		logger.warn("Scenario " + scenarioId + ": cannot fetch " + name, e);
	}

	/**
	 * @return the acknowledgement of one file of the scenario
	 */
	public static CabinetSelectMessage createMessage(int scenarioId, String name) {
		// Each acknowledgement names exactly one file, in a one-element array.
		return new CabinetSelectMessage(scenarioId, new String[] {name});
	}

	/**
	 * Tells the BTS that the file is not taken (37), which ends the scenario's transfers.
	 */
	static void cancelTransfer(BtsConnection connection, int scenarioId, String name) {
		CabinetSelectMessage message = createMessage(scenarioId, name);
		message.setStatus(37);
		connection.sendToBTS(message);
	}
}
