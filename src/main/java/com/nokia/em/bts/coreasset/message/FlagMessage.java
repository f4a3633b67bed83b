package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;

public class FlagMessage extends BaseMessage {

	public final boolean getEnabled() {
		return this.enabled;
	}
	
	private boolean enabled;
	
	public FlagMessage(int id, Node root) throws Exception {
		super(id);
		// Starts true, so a missing or unmatched element leaves it on. Once false it is never set
		// back, so a single matching element is enough.
		this.enabled=true;
		org.w3c.dom.NodeList xmlNodes = root.getChildNodes();
		for (int i = 0; i < xmlNodes.getLength(); i++) {
			Node xmlNode = xmlNodes.item(i);
			if(xmlNode.getNodeName().compareTo(tagNames[1]) == 0)
				if(xmlNode.getFirstChild()!=null)
					if(xmlNode.getFirstChild().getNodeValue().trim().equals(tagNames[0]))
						this.enabled=false;
		}
	}

	private static final String unusedText1 = decode("");
	private static final String unusedText2 = decode("");
	
	private static final String [] tagNames = {decode(""), decode("")};

	// Reverses the XOR masking applied to the string literals
	private static String decode(String text) {
		// Uses the same position-modulo-5 XOR cycle as the other message classes, but with its own
		// keys.
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 63; break;
				case 1: key = 107; break;
				case 2: key = 114; break;
				case 3: key = 37; break;
				default: key = 100; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
