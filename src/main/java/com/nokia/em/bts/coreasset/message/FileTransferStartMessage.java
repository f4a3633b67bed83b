/*
 * Outgoing start request that holds a reuse flag, a FileTransferInfo and a target node type, all
 * final; only the info can be read back.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start a file transfer described by a FileTransferInfo.
 */
public class FileTransferStartMessage extends BtsMessage {
	private final boolean reuse;
	private final FileTransferInfo info;
	private final NodeType target;

	public FileTransferStartMessage(int scenarioId, boolean reuse, FileTransferInfo info, NodeType target) {
		super(scenarioId);
		this.reuse = reuse;
		this.info = info;
		this.target = target;
	}

	/** @return the transfer the BTS is asked to run */
	public FileTransferInfo getFileInfo() {
		// Returns the same FileTransferInfo object that was given to the constructor, not a copy.
		return info;
	}
}
