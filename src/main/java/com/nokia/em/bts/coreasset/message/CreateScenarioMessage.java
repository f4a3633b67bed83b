/*
 * Outgoing request with a source stored as int and a target stored as long, both final and set
 * only by the constructor.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to create a file operation scenario from the source to the target.
 */
public class CreateScenarioMessage extends BtsMessage {
	private final int sourcePath;
	private final long targetPath;

	public CreateScenarioMessage(int scenarioId, int sourcePath, long targetPath) {
		super(scenarioId);
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
	}
}
