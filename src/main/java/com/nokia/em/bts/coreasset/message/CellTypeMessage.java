/*
 * Builds a message carrying one integer cell type code, either given directly or parsed from the
 * child elements of a DOM node. Parsing finds child elements with the expected name, trims their
 * text and maps it to a fixed code through a chain of string comparisons. The lookup strings are
 * built once, when the class is initialised, by the private decode routine.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CellTypeMessage extends BaseMessage {

	public final int getCode() {
		return this.code;
	}
	
	private int code;
	
	public CellTypeMessage(int id, int code) {
		super(id);
		this.code = code;
	}
	
	public CellTypeMessage(int id, Node root) throws Exception {
		super(id);
		// Starts at -1, so a missing element or text that matches no accepted value leaves -1 as
		// the result.
		this.code = -1;
		NodeList xmlNodes = root.getChildNodes();
		for (int i = 0; i < xmlNodes.getLength(); i++) {
			Node xmlNode = xmlNodes.item(i);
			// Only the first child's value is read. Each match overwrites code, so if several
			// matching elements appear, the last one with a known value wins. Whitespace and other
			// text nodes fall through the else branch without error.
			if(xmlNode.getNodeName().compareTo(tagNames[5])==0 && xmlNode.getFirstChild()!=null) {
				String cellType = xmlNode.getFirstChild().getNodeValue().trim();
				if(cellType.compareTo(tagNames[4]) == 0) {
					this.code = 36;
				}
				else if(cellType.compareTo(tagNames[0]) == 0) {
					this.code = 77;
				}
				else if(cellType.compareTo(tagNames[2]) == 0) {
					this.code = 79;
				}
				else if(cellType.compareTo(tagNames[7]) == 0) {
					this.code = 80;
				}
				else if(cellType.compareTo(tagNames[3]) == 0) {
					this.code = 82;
				}
				else if(cellType.compareTo(tagNames[8]) == 0) {
					this.code = 83;
				}
				else if(cellType.compareTo(tagNames[6]) == 0) {
					this.code = 139;
				}
			}
			else if(xmlNode.getNodeType()!=Node.TEXT_NODE) {
				// Any other element child is rejected
				throw new InstantiationException(tagNames[1]);
			}
		}
	}

	private static final String unusedText1 = decode("");
	private static final String unusedText2 = decode("");
	private static final String unusedText3 = decode("");
	private static final String unusedText4 = decode("");
	private static final String unusedText5 = decode("");
	private static final String unusedText6 = decode("");
	private static final String unusedText7 = decode("");
	private static final String unusedText8 = decode("");
	
	// Index 5 is the element name, index 1 the error message, the rest are the accepted cell type values
	private static final String [] tagNames = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

	// Reverses the XOR masking applied to the string literals
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed with a key chosen by its position modulo 5. XOR is its own
			// inverse, so running the same key cycle twice returns the input.
			switch (i % 5) {
				case 0: key = 71; break;
				case 1: key = 120; break;
				case 2: key = 118; break;
				case 3: key = 118; break;
				default: key = 71; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal decoded strings share one object.
		return new String(chars).intern();
	}
}
