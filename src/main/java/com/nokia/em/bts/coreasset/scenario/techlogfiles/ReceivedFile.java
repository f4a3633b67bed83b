/*
 * Immutable pair of a name and a local File; FileTransferTask queues it and ScenarioReceiver
 * unpacks it.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.io.File;

/**
 * A file fetched from the BTS and the name it has there.
 */
class ReceivedFile {

	private final String name;
	private final File file;

	ReceivedFile(String name, File file) {
		this.name = name;
		this.file = file;
	}

	String getName() {
		return name;
	}

	File getFile() {
		return file;
	}
}
