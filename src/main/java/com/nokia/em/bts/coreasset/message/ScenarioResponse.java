/*
 * Collects name/value pairs from each tagNames[0] child into a string map, trimming both parts.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * A BTS answer made of named parameters (name to value).
 */
public class ScenarioResponse extends BaseMessage {
	private final Map<String, String> parameters = new HashMap<String, String>();

	public ScenarioResponse(int id, Node node) {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (tagNames[0].equals(children.item(i).getNodeName())) {
				// A missing name or value stays null and is stored as such; HashMap accepts a null
				// key.
				String name = null;
				String value = null;
				NodeList fields = children.item(i).getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					if (tagNames[1].equals(fields.item(j).getNodeName())) {
						name = fields.item(j).getTextContent().trim();
					} else if (tagNames[2].equals(fields.item(j).getNodeName())) {
						value = fields.item(j).getTextContent().trim();
					}
				}
				// A repeated name overwrites the earlier value, and the getter returns the live
				// map.
				parameters.put(name, value);
			}
		}
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	/** Element names (hidden). */
	private static final String[] tagNames = { "", "", "" };
}
