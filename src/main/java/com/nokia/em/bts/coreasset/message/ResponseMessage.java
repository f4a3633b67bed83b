/*
 * Parses the direct children of a reply node into a list of scenario entries and an error flag.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The BTS's answer to a {@link TechLogRequest}: the entries it has, and whether it failed.
 */
public class ResponseMessage extends BaseMessage {
	/**
	 * Filled in document order, one entry per tagNames[0] child built from its trimmed text, and
	 * empty when none are present; the getter returns this live list.
	 */
	private final List<ScenarioEntry> entries = new ArrayList<ScenarioEntry>();
	private boolean error;

	public ResponseMessage(int id, Node node) {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (tagNames[0].equals(child.getNodeName())) {
				entries.add(new ScenarioEntry(child.getTextContent().trim()));
			} else if (tagNames[1].equals(child.getNodeName())) {
				// A later tagNames[1] child overwrites the flag, which is true only when the
				// trimmed text equals tagNames[2].
				error = tagNames[2].equals(child.getTextContent().trim());
			}
		}
	}

	public List<ScenarioEntry> getEntries() {
		return entries;
	}

	public boolean isError() {
		return error;
	}

	/** Element names and value (hidden). */
	private static final String[] tagNames = { "", "", "" };
}
