/*
 * Maps the text of the tagNames[0] child to a status code by comparing it with two known values.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The state of a BTS test scenario: 52 while it is still busy, 36 when done.
 */
public class StatusMessage extends BaseMessage {
	/**
	 * Stays -1 when the element is missing or its text matches neither value; a later matching
	 * child overrides an earlier one.
	 */
	private int status = -1;

	public StatusMessage(int id, Node node) {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (tagNames[0].equals(children.item(i).getNodeName())) {
				String value = children.item(i).getTextContent().trim();
				if (tagNames[1].equals(value)) {
					status = 52;
				} else if (tagNames[2].equals(value)) {
					status = 36;
				}
			}
		}
	}

	public int getStatus() {
		return status;
	}

	/** Element name and values (hidden). */
	private static final String[] tagNames = { "", "", "" };
}
