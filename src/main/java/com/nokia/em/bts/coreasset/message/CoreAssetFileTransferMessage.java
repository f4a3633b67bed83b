/*
 * Carries a file-transfer description and an active flag, either passed in or read from a DOM
 * node. The parsing constructor scans children, and a status element sets active by comparing its
 * text with two lookup values. A transfer element's children fill host, user, path and password on
 * a new FileTransferInfo. The static initializer transforms a sixteen-entry table; the first eight
 * entries go to constantText fields and the last eight become lookupStrings.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class CoreAssetFileTransferMessage extends BaseMessage{

	/**
	 * Starts false in the parsing constructor and becomes true only when status text equals
	 * lookupStrings[4].
	 */
	private boolean active;
	private FileTransferInfo transfer; 
	

	private final static String[] lookupStrings;
	private final static String constantTextOne;
	private final static String constantTextTwo;
	private final static String constantTextThree;
	private final static String constantTextFour;
	private final static String constantTextFive;
	private final static String constantTextSix;
	private final static String constantTextSeven;
	private final static String constantTextEight;
	static {
		// Decodes the XOR-obfuscated string table
		String[] encrypted = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		// Slot n gets entry n after each character is XORed with a position-based key.
		String[] decoded = new String[encrypted.length];
		for (int n = 0; n < encrypted.length; n++) {
			char[] textArrayOfChars = encrypted[n].toCharArray();
			for (int pos = 0; pos < textArrayOfChars.length; pos++) {
				char c4;
				// The key cycles every five characters, so position 6 uses 6 % 5 = 1 and gets 14.
				switch(pos % 5) {
				case 0: 
					c4 = 53;
					break;
				case 1: 
					c4 = 14;
					break;
				case 2: 
					c4 = 34;
					break;
				case 3: 
					c4 = 26;
					break;
				default: 
					c4 = 63;
					break;
				}
				textArrayOfChars[pos] = (char)(textArrayOfChars[pos] ^ c4);
			}
			decoded[n] = new String(textArrayOfChars).intern();
		}
		// The first eight entries are assigned out of order; decoded[0] feeds constantTextEight
		// and decoded[6] feeds constantTextOne.
		constantTextEight = decoded[0];
		constantTextThree = decoded[1];
		constantTextSix = decoded[2];
		constantTextFive = decoded[3];
		constantTextSeven = decoded[4];
		constantTextTwo = decoded[5];
		constantTextOne = decoded[6];
		constantTextFour = decoded[7];
		String[] s = new String[8];
		// Copies decoded[8..15] into s[0..7], so lookupStrings[k] equals decoded[k + 8].
		System.arraycopy(decoded, 8, s, 0, 8);
		lookupStrings = s;
	}
	

	/**
	 * Keeps the caller's FileTransferInfo reference as given.
	 */
	public CoreAssetFileTransferMessage(int messageId,   FileTransferInfo transfer, boolean active) {
		super(messageId);
		this.transfer = transfer;
		this.active = active;
	}

	
	
	public CoreAssetFileTransferMessage(int messageId,  Node node) throws Exception{
		super(messageId);
		transfer = new FileTransferInfo();
		active = false;
		final NodeList nodes = node.getChildNodes();
		boolean fl = AssetFlags.controlFlag;
		try {
			// with the flag set the first pass skips the bounds check
			for (int i = 0; (fl && i == 0) || i < nodes.getLength(); i++) {
				final Node child = nodes.item(i);
				if (child.getNodeName().compareTo(lookupStrings[6]) == 0) {
					
					// getFirstChild returns null for an empty element, so an empty status element
					// throws NullPointerException here.
					if (child.getFirstChild().getNodeValue().trim().compareTo(lookupStrings[4]) == 0) {				
						active = true;
						if (!fl) continue;
					}
					// Text matching neither value reaches the else branch, which skips the
					// remaining checks for this child whether or not the flag is set.
					if (child.getFirstChild().getNodeValue().trim().compareTo(lookupStrings[0]) == 0) {
						active = false;
						if (!fl) continue;
					} else {
						continue;
					}
				}
					
				if (child.getNodeName().compareTo(lookupStrings[2]) == 0) {
					// nodes.item(i) is the same node as child.
					final NodeList transferNodes = nodes.item(i).getChildNodes();
					for (int j = 0; (fl && j == 0) || j < transferNodes.getLength(); j++) {
						final Node transferNode = transferNodes.item(j);
						if (transferNode.getNodeName().compareTo(lookupStrings[5]) == 0) {
							transfer.setHost(transferNode.getFirstChild().getNodeValue().trim());
							if (!fl) continue;
						}
						if (transferNode.getNodeName().compareTo(lookupStrings[7]) == 0) {
							transfer.setUser( transferNode.getFirstChild().getNodeValue().trim());
							if (!fl) continue;
						}
						if (transferNode.getNodeName().compareTo(lookupStrings[3]) == 0) {
							transfer.setPath(transferNode.getFirstChild().getNodeValue().trim());
							if (!fl) continue;
						}
						if (transferNode.getNodeName().compareTo(lookupStrings[1]) == 0) {							
							// The password is kept as a char array, not a String.
							transfer.setPassword(transferNode.getFirstChild().getNodeValue().trim().toCharArray());
						}
					}		
				}			
			}
		} catch (Exception e) {
			// Rethrows the same exception unchanged, so DOM and null-pointer failures reach the
			// caller of the constructor.
			throw e;
		}
	}
	
	
	public final boolean isActive() {
		return active;
	}

	/**
	 * Returns the stored instance itself, so changes made by the caller show up in this message.
	 */
	public final FileTransferInfo getTransfer() {
		return transfer;
	}
		
}
