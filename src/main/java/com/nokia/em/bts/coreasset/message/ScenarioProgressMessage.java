/*
 * Reads a single integer percentage from the matching child of the reply node.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The progress (percent) of a running scenario.
 */
public class ScenarioProgressMessage extends BaseMessage {
	/**
	 * Stays 0 when the element is absent; if the element appears twice the last one wins, and
	 * non-numeric text throws from the constructor.
	 */
	private int progress;

	public ScenarioProgressMessage(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (tagName.equals(children.item(i).getNodeName())) {
				progress = Integer.parseInt(children.item(i).getTextContent().trim());
			}
		}
	}

	public int getProgress() {
		return progress;
	}

	/** Element name (hidden). */
	private static final String tagName = "";
}
