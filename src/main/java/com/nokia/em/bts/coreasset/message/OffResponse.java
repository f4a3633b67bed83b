/*
 * Reduces one child element of a reply node to an integer result code by comparing its trimmed
 * text with two known values.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The BTS's answer to an {@link OffRequest}: 36 when the test level was turned off, 37 when not.
 */
public class OffResponse extends BaseMessage {
	/**
	 * Stays -1 when no matching child is present or its text matches neither known value.
	 */
	private int resultCode = -1;

	public OffResponse(int id, Node node) {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// Only children named tagNames[0] count; if several appear, the last recognised value
			// wins.
			if (tagNames[0].equals(children.item(i).getNodeName())) {
				String value = children.item(i).getTextContent().trim();
				if (tagNames[1].equals(value)) {
					resultCode = 36;
				} else if (tagNames[2].equals(value)) {
					resultCode = 37;
				}
			}
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	/** Element name and values (hidden). */
	private static final String[] tagNames = { "", "", "" };
}
