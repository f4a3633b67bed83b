/*
 * Outgoing request holding an operation type, file names and a target node type. The list
 * reference is kept as passed, so the caller's later changes show through.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to run a file operation on the named files.
 */
public class FileOperationRequest extends BtsMessage {
	private final int operationType;
	private final List<String> fileNames;
	private final NodeType target;

	public FileOperationRequest(int scenarioId, int operationType, List<String> fileNames, NodeType target) {
		super(scenarioId);
		this.operationType = operationType;
		this.fileNames = fileNames;
		this.target = target;
	}
}
