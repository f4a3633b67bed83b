/*
 * Outgoing command with two shapes: a bare command code, or a BTS id and file name with an
 * optional file id and target. The fields of the other shape keep defaults, which are 0 for ints
 * and null for references.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends a command to the BTS: a command code, or a file command for a BTS.
 */
public class CommandMessage extends BtsMessage {
	private int code;
	private int btsId;
	private String fileName;
	private int fileId;
	private NodeType target;

	/**
	 * Only this form sets code; the file forms leave it 0.
	 */
	public CommandMessage(int scenarioId, int code) {
		super(scenarioId);
		this.code = code;
	}

	public CommandMessage(int scenarioId, int btsId, String fileName, int fileId, NodeType target) {
		super(scenarioId);
		this.btsId = btsId;
		this.fileName = fileName;
		this.fileId = fileId;
		this.target = target;
	}

	/**
	 * Unlike the five-argument form, fileId stays 0 here.
	 */
	public CommandMessage(int scenarioId, int btsId, String fileName, NodeType target) {
		super(scenarioId);
		this.btsId = btsId;
		this.fileName = fileName;
		this.target = target;
	}
}
