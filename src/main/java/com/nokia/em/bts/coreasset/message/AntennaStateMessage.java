/*
 * Parses an incoming node by scanning its direct children once. The integer text of the child
 * named tagNames[0] becomes the code, and that of the child named tagNames[1] becomes the param.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The state of an antenna after a reset: a code and a parameter.
 */
public class AntennaStateMessage extends BaseMessage {
	/**
	 * -1 remains when the node has no matching child.
	 */
	private int code = -1;
	private int param = -1;

	public AntennaStateMessage(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// The text is trimmed before parsing, and if a name repeats, the last child wins.
			// Non-numeric text throws a NumberFormatException out of the constructor.
			if (tagNames[0].equals(child.getNodeName())) {
				code = Integer.parseInt(child.getTextContent().trim());
			} else if (tagNames[1].equals(child.getNodeName())) {
				param = Integer.parseInt(child.getTextContent().trim());
			}
		}
	}

	public int getCode() {
		return code;
	}

	public int getParam() {
		return param;
	}

	/** Element names (hidden). */
	private static final String[] tagNames = { "", "" };
}
