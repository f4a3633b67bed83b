/*
 * Rebuilds one self test parameter item as text: the name followed by each of its content nodes,
 * serialized in order.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.tool.XmlLoader;

/**
 * An item of a self test parameter: its name and its XML content, written back as they were read.
 */
class SelfTestEntry {

	private final String name;
	private final NodeList content;

	public SelfTestEntry(final String name, final NodeList content) {
		this.name = name;
		this.content = content;
	}

	public String toXml() {
		// The builder starts with the name, and each node's serialization is appended with no
		// separator; for two nodes, the result is name + serialize(node 0) + serialize(node 1).
		// With no nodes, the result is the name alone.
		final StringBuilder sb = new StringBuilder(this.name);
		for (int i = 0; i < this.content.getLength(); ++i) {
			sb.append(XmlLoader.serialize(this.content.item(i)));
		}
		return sb.toString();
	}
}
