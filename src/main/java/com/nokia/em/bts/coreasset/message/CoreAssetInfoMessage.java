/*
 * Parses an incoming node's direct children. The trimmed text of the child named tagNames[0] is
 * compared with two known values, giving status 36 or 37, while the child named tagNames[3]
 * supplies value as raw text.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The result of a software management scenario: its status (36 done, 37 failed) and its details.
 */
public class CoreAssetInfoMessage extends BaseMessage {
	/**
	 * Status stays -1 when no status child carries a known value, and value stays null when its
	 * child is absent.
	 */
	private int status = -1;
	private String value;

	public CoreAssetInfoMessage(int id, Node node) {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (tagNames[0].equals(child.getNodeName())) {
				String text = child.getTextContent().trim();
				// Text matching neither known value leaves the status as it was, so an earlier
				// match survives.
				if (tagNames[1].equals(text)) {
					status = 36;
				} else if (tagNames[2].equals(text)) {
					status = 37;
				}
			} else if (tagNames[3].equals(child.getNodeName())) {
				value = child.getTextContent().trim();
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public String getValue() {
		return value;
	}

	/** Element names and values (hidden). */
	private static final String[] tagNames = { "", "", "", "" };
}
