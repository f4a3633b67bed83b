/*
 * Parses an incoming node by scanning its direct children. The trimmed text of the child named
 * tagNames[0] becomes the entry name, and the children named tagNames[1] and tagNames[2] are
 * parsed as integers for state and value.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The progress of one entry of a software transfer: its name, state and value.
 */
public class CoreAssetEntryMessage extends BaseMessage {
	/**
	 * Defaults remain when no child matches: an empty name, and -1 for state and value.
	 */
	private String entryName = "";
	private int entryState = -1;
	private int entryValue = -1;

	public CoreAssetEntryMessage(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// The text is read and trimmed for every child, including children that match no name.
			String value = child.getTextContent().trim();
			if (tagNames[0].equals(child.getNodeName())) {
				entryName = value;
			} else if (tagNames[1].equals(child.getNodeName())) {
				// Non-numeric text throws a NumberFormatException out of the constructor; when a
				// name repeats, the last child wins.
				entryState = Integer.parseInt(value);
			} else if (tagNames[2].equals(child.getNodeName())) {
				entryValue = Integer.parseInt(value);
			}
		}
	}

	public String getEntryName() {
		return entryName;
	}

	public int getEntryState() {
		return entryState;
	}

	public int getEntryValue() {
		return entryValue;
	}

	/** Element names (hidden). */
	private static final String[] tagNames = { "", "", "" };
}
