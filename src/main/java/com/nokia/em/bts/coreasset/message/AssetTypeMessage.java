/*
 * Holds a message ID and an integer asset type, set either directly or derived from XML. The XML
 * constructor reads the text of the first element in the owning document whose tag is entry 0 of a
 * name table. It compares that text with the other entries and maps it to a fixed numeric code, or
 * -1 when nothing matches. The table is filled once at class load by unmasking stored literals
 * through decode.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AssetTypeMessage extends BaseMessage {
	/**
	 * Set only by a constructor; -1 means the XML text matched no entry.
	 */
	private int assetType;
	/** 
	 * 
	 * @param id The message ID
	 * @param assetType The Asset Type
	 */
	public AssetTypeMessage(int id, int assetType) {
		super(id);
		this.assetType=assetType;
	}

	/**
	 * Entry 0 is the tag to search for; entries 1 to 10 are the text values mapped to codes.
	 */
	private static final String [] tagNames = new String[11];

	static {
		tagNames[0] = decode("");
		tagNames[1] = decode("");
		tagNames[2] = decode("");
		tagNames[3] = decode("");
		tagNames[4] = decode("");
		tagNames[5] = decode("");
		tagNames[6] = decode("");
		tagNames[7] = decode("");
		tagNames[8] = decode("");
		tagNames[9] = decode("");
		tagNames[10] = decode("");
	}

	/** Reverses the XOR masking of a stored string literal. */
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so index 7 uses the key for 7 % 5 = 2.
			switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 78;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 115;
					break;
				default:
					key = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

		public final int getAssetType() {
		return assetType;
		}

		/**
	     * @param id The message ID of the base message
	     * @param node The XML node to parse information from
	     */
	    public AssetTypeMessage(int id, Node node) throws Exception {
	        super(id);
	        assetType=-1;
	        /*
	         * Try to locate the data in the XML 
	         */
	        NodeList found = node.getOwnerDocument().getElementsByTagName(tagNames[0]);
	        // Checked in this order, and the first match wins; for example, text equal to
	        // tagNames[2] after trimming sets 39.
	        if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[9])) {
	          assetType=34;
	        }
	        else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[2])) {
	          assetType=39;
	        }
	        else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[6])) {
	          assetType=40;
	        }
	        else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[4])) {
	          assetType=58;
	        }
	        else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[10])) {
	          assetType=59;
	        }
	        else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[5])) {
	          assetType=105;
	        }
	        else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[3])) {
	          assetType=106;
	        }
	        else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[8])) {
	          assetType=107;
	        }
	        else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[7])) {
	          assetType=108;
	        }else if (found.item(0).getFirstChild().getNodeValue().trim().equals(tagNames[1])) {
	               assetType=27;
	        }
	        else {
	          assetType=-1;
	        }
	    }
}
