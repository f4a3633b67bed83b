package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NameMessage extends BaseMessage {

	public String getText() {
		return this.text;
	}
	
	/**
	 * Defaults to the empty string, so getText returns "" rather than null when no matching
	 * element exists.
	 */
	private String text = "";
	
	public NameMessage(int id, Node root) {
		super(id);
		NodeList xmlNodes = root.getChildNodes();
		for (int i = 0; i < xmlNodes.getLength(); i++) {
			Node xmlNode = xmlNodes.item(i);
			// The null checks skip elements whose first child has no node value. When several
			// matching elements exist, the last one overwrites earlier ones.
			if(xmlNode.hasChildNodes() && xmlNode.getFirstChild() != null && xmlNode.getFirstChild().getNodeValue() != null && xmlNode.getNodeName().equals(tagName))
				this.text = xmlNode.getFirstChild().getNodeValue().trim();
		}
	}

	private static final String tagName = decode("");
	private static final String unusedText = decode("");

	// Reverses the XOR masking applied to the string literals
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 31; break;
				case 1: key = 97; break;
				case 2: key = 17; break;
				case 3: key = 126; break;
				default: key = 19; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
