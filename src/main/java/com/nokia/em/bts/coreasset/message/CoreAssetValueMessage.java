/*
 * Holds one double parsed from the root's first child, set only when that child's name equals the
 * table-held tag and the child has a child of its own; otherwise the value stays 0.0.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;

public class CoreAssetValueMessage extends BaseMessage {

	private double numericValue;

	public CoreAssetValueMessage(int messageId, Node rootNode) {
		super(messageId);
		Node node = rootNode.getFirstChild();
		// Only the first child is examined, so a leading whitespace text node fails the name test
		// and leaves 0.0.
		if (node != null && valueTagName.equals(node.getNodeName()) && node.getFirstChild() != null) {
			// Non-numeric text makes Double.parseDouble throw NumberFormatException, which leaves
			// the constructor.
			numericValue = Double.parseDouble(node.getFirstChild().getNodeValue());
		}
	}

	public double getNumericValue() {
		return numericValue;
	}

	private static final String valueTagName;

	static {
		valueTagName = decode("");
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// XOR is its own inverse, so applying the same five-key cycle twice returns the input.
			switch (i % 5) {
			case 0:
				key = 88;
				break;
			case 1:
				key = 31;
				break;
			case 2:
				key = 108;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
