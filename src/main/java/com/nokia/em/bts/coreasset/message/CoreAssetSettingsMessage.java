/*
 * Builds a settings message from an XML element by scanning its direct children once. A mode
 * child's trimmed text becomes an integer mode code, a state child's trimmed text becomes an
 * integer state code, and a label child's text becomes the label. Element names and accepted
 * values are compared against entries of a static string table built at class load. Fields with no
 * matching child keep their defaults of -1 and the empty string.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlLoader;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetSettingsMessage extends BaseMessage {

	private int modeCode = -1;
	/**
	 * Stays -1 when no state child is present and also when its text matches none of the five
	 * listed values, since state has no fallback code.
	 */
	private int stateCode = -1;
	private String label = "";

	public CoreAssetSettingsMessage(int messageId, Node rootNode) throws Exception {
		super(messageId);
		NodeList children = rootNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {

			Node child = children.item(i);

			try {
				// Only children whose first child carries a non-null node value are mapped here; a
				// child holding only elements is skipped.
				if (child.hasChildNodes() && child.getFirstChild() != null) {
					if (child.getFirstChild().getNodeValue() != null) {
						if (child.getNodeName().equals(lookupTable[13])) {
							String value = child.getFirstChild().getNodeValue().trim();
							if (value.equals(lookupTable[8])) {
								this.modeCode = 36;
							} else if (value.equals(lookupTable[1])) {
								this.modeCode = 37;
							} else if (value.equals(lookupTable[5])) {
								this.modeCode = 66;
							} else if (value.equals(lookupTable[4])) {
								this.modeCode = 88;
							} else if (value.equals(lookupTable[2])) {
								this.modeCode = 89;
							} else if (value.equals(lookupTable[10])) {
								this.modeCode = 27;
							} else {
								// any other mode value falls back to this code
								this.modeCode = 28;
							}
						} else if (child.getNodeName().equals(lookupTable[3])) {
							String value = child.getFirstChild().getNodeValue().trim();
							if (value.equals(lookupTable[11])) {
								this.stateCode = 90;
							} else if (value.equals(lookupTable[6])) {
								this.stateCode = 91;
							} else if (value.equals(lookupTable[9])) {
								this.stateCode = 92;
							} else if (value.equals(lookupTable[12])) {
								this.stateCode = 93;
							} else if (value.equals(lookupTable[7])) {
								this.stateCode = 94;
							}
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}

			try {
				// Checked apart from the text test above, so the label is read through XmlLoader
				// even for a child with no direct text value.
				if (child.getNodeName().equals(lookupTable[0])) {
					label = XmlLoader.readText(child);
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}

	public int getModeCode() {
		return modeCode;
	}

	public int getStateCode() {
		return stateCode;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Index 0 names the label element, 3 the state element and 13 the mode element; the other
	 * entries are compared with the trimmed values.
	 */
	private static final String[] lookupTable;

	static {
		lookupTable = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// Decodes an obfuscated string constant.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with position: index 7 gives 7 % 5 = 2, so key 111.
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 61;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal strings share one instance.
		return new String(chars).intern();
	}

}
