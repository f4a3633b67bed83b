/*
 * Reads two integers, a result code and a status code, from the direct children of the reply node.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The BTS's answer to a {@link CreateScenarioRequest} of tech log files: a result and a status code.
 */
public class StatusResponse extends BaseMessage {
	/**
	 * Both stay -1 when their element is absent.
	 */
	private int resultCode = -1;
	private int statusCode = -1;

	public StatusResponse(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (tagNames[0].equals(child.getNodeName())) {
				// Non-numeric text throws NumberFormatException out of the constructor, so no
				// partial response is returned.
				resultCode = Integer.parseInt(child.getTextContent().trim());
			} else if (tagNames[1].equals(child.getNodeName())) {
				statusCode = Integer.parseInt(child.getTextContent().trim());
			}
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/** Element names (hidden). */
	private static final String[] tagNames = { "", "" };
}
