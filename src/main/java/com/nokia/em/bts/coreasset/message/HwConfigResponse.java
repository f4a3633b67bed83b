/*
 * Parses an incoming node's direct children. For each child named tagNames[0], its trimmed text
 * sets the result to 36 when it equals tagNames[1], or to 37 when it equals tagNames[2].
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The result of a {@link HwConfigMessage}: 36 configured, 37 not.
 */
public class HwConfigResponse extends BaseMessage {
	/**
	 * -1 remains when no child carries a known value.
	 */
	private int result = -1;

	public HwConfigResponse(int id, Node node) {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			// A later matching child overrides an earlier one, and unknown text leaves the result
			// unchanged.
			if (tagNames[0].equals(children.item(i).getNodeName())) {
				String value = children.item(i).getTextContent().trim();
				if (tagNames[1].equals(value)) {
					result = 36;
				} else if (tagNames[2].equals(value)) {
					result = 37;
				}
			}
		}
	}

	public int getResult() {
		return result;
	}

	/** Element name and values (hidden). */
	private static final String[] tagNames = { "", "", "" };
}
