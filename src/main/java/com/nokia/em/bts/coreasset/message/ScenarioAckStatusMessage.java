/*
 * Reads two integers, the status and the report sequence number, from the direct children of a
 * reply node.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The BTS's acknowledgement of a finished scenario: its status and report sequence number.
 */
public class ScenarioAckStatusMessage extends BaseMessage {
	/**
	 * Both remain -1 when their element is missing.
	 */
	private int status = -1;
	private int reportSequence = -1;

	public ScenarioAckStatusMessage(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (tagNames[0].equals(child.getNodeName())) {
				// Non-numeric text throws NumberFormatException out of the constructor, and a
				// repeated element overwrites the earlier value.
				status = Integer.parseInt(child.getTextContent().trim());
			} else if (tagNames[1].equals(child.getNodeName())) {
				reportSequence = Integer.parseInt(child.getTextContent().trim());
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public int getReportSequence() {
		return reportSequence;
	}

	/** Element names (hidden). */
	private static final String[] tagNames = { "", "" };
}
