/*
 * Turns each tagNames[0] child into one map entry, taking its key and its value from two nested
 * numeric fields.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * Information of a BTS test scenario: numbered parameters (number to value).
 */
public class ScenarioInfoMessage extends BaseMessage {
	private final Map<Long, Long> parameters = new HashMap<Long, Long>();

	public ScenarioInfoMessage(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (tagNames[0].equals(children.item(i).getNodeName())) {
				// A nested field that is missing stays null and is stored that way; a pair with
				// only a key, for example, maps that key to null.
				Long key = null;
				Long value = null;
				NodeList fields = children.item(i).getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					if (tagNames[1].equals(fields.item(j).getNodeName())) {
						// Non-numeric text makes Long.valueOf throw NumberFormatException, which
						// aborts the whole message.
						key = Long.valueOf(fields.item(j).getTextContent().trim());
					} else if (tagNames[2].equals(fields.item(j).getNodeName())) {
						value = Long.valueOf(fields.item(j).getTextContent().trim());
					}
				}
				// A repeated key replaces the earlier value, since the map keeps one value per
				// key.
				parameters.put(key, value);
			}
		}
	}

	public Map<Long, Long> getParameters() {
		return parameters;
	}

	/** Element names (hidden). */
	private static final String[] tagNames = { "", "", "" };
}
