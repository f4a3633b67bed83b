/*
 * Builds an asset operation request, either directly from an asset type plus file-transfer details
 * or a name, or by parsing an XML element. The XML constructor walks the element's children once.
 * It maps a recognized type text to a numeric code, takes the trimmed name text, and hands any
 * file-info block to parseFileInfo. The getters then expose whatever was set, and fields no path
 * sets keep their Java defaults.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains message for asset operation
 * 
 */
public class AssetRequestMessage extends BaseMessage {
	/**
	 * After XML parsing this stays -1 unless a type child's text equals one of the four compared
	 * entries; the direct constructors take it as given.
	 */
	private int type;
	private String name;
	/**
	 * Stays null unless it is passed in or a file-info child with content is parsed.
	 */
	private FileTransferInfo fileInfo;
	/**
	 * Contains asset requested type and file info
	 * 
	 */
	public AssetRequestMessage(int operationId,int assetType, FileTransferInfo info) {
		super(operationId);
		type = assetType;
		fileInfo = info;
	}
	
	/**
	 * Contains asset requested type and asset name
	 * 
	 */
	public AssetRequestMessage(int operationId,int assetType, String assetName) {
		super(operationId);
		type = assetType;
		name = assetName;
	}

	/**
	 * Contains requested asset type, asset name and file info if available
	 * 
	 */
	public AssetRequestMessage(int operationId, Node assetRequestNode) throws Exception {
		super(operationId);
		// These defaults give defined values when the XML lacks a type, name or file-info child;
		// the name falls back to xmlTags[7].
		type = -1;
		name = xmlTags[7];
		fileInfo = null;
		NodeList assetRequestChildren = assetRequestNode.getChildNodes();
	
		for (int i = 0; i < assetRequestChildren.getLength(); i++) {
			Node currentNode = assetRequestChildren.item(i);
			try {
				if (currentNode.getNodeName().compareTo(xmlTags[1]) == 0) {
					if (currentNode.getFirstChild() != null) {
						String typeString = currentNode.getFirstChild().getNodeValue().trim();
						// numeric asset type codes
						if (typeString.compareTo(xmlTags[3]) == 0)
							type = 10;
						else if (typeString.compareTo(xmlTags[4]) == 0)
							type = 11;
						else if (typeString.compareTo(xmlTags[2]) == 0)
							type = 43;
						else if (typeString.compareTo(xmlTags[6]) == 0)
							type = 54;
						// Skips the later tag checks for this child. Text equal to xmlTags[2]
						// gives type 43, and text matching no entry leaves type at -1.
						continue;
					}
				}
				// A type child with no content falls through to this check and the next one.
				if (currentNode.getNodeName().compareTo(xmlTags[0]) == 0) {
					if (currentNode.getFirstChild() != null) {
						name = currentNode.getFirstChild().getNodeValue().trim();
						continue;
					}
				}
				if (currentNode.getNodeName().compareTo(xmlTags[5]) == 0) {
					if (currentNode.getFirstChild() != null) {
						// Receives every child of the file-info node, not just its first.
						fileInfo = parseFileInfo(currentNode.getChildNodes());
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}
	/**
	 * Parse file info from node list file info
	 * 
	 */
	private FileTransferInfo parseFileInfo(NodeList fileInfoChildren) {
		FileTransferInfo info = new FileTransferInfo();
		// Set explicitly so that a block without a path child yields a null path.
		info.setPath(null);
	

		for (int i = 0; i < fileInfoChildren.getLength(); i++) {
			Node currentNode = fileInfoChildren.item(i);
			// Skips children with no first child, or whose first child has a null value as a
			// nested element does, so only text-bearing fields are read.
			if ((currentNode.getFirstChild() != null)
					&& (currentNode.getFirstChild().getNodeValue() != null)) {
				if (currentNode.getNodeName()
						.compareTo(xmlTags[11]) == 0) {
					info.setPath(currentNode.getFirstChild().getNodeValue().trim());
				} else if (currentNode.getNodeName().compareTo(xmlTags[10]) == 0) {
					info.setHost(currentNode.getFirstChild().getNodeValue().trim());
				} else if (currentNode.getNodeName()
						.compareTo(xmlTags[9]) == 0) {
					info.setUser(currentNode.getFirstChild().getNodeValue().trim());
				} else if (currentNode.getNodeName().compareTo(xmlTags[8]) == 0) {
					info.setPassword(currentNode.getFirstChild().getNodeValue().trim()
							.toCharArray());
				}
			}
		}
		// If a field tag repeats, the later value overwrites the earlier one.
		return info;
	}
	public final int getType() {
		return type;
	}
	public final String getName() {
		return name;
	}

	public final FileTransferInfo getFileInfo() {
		return fileInfo;
	}

	private static final String labelFirst = "";
	private static final String labelSecond = "";
	private static final String labelThird = "";
	private static final String labelFourth = "";
	private static final String labelFifth = "";
	private static final String labelSixth = "";
	private static final String labelSeventh = "";
	private static final String labelEighth = "";
	private static final String labelNinth = "";
	private static final String labelTenth = "";
	/**
	 * Lookups go by index, so the position in this array, not the label name, decides which text
	 * each check compares against.
	 */
	private static final String[] xmlTags = new String[] {
	/* [0] */labelNinth,
	/* [1] */labelSixth,
	/* [2] */labelEighth,
	/* [3] */labelFourth,
	/* [4] */labelFifth,
	/* [5] */labelSecond,
	/* [6] */labelThird,
	/* [7] */labelFirst,
	/* [8] */labelTenth,
	/* [9] */labelSeventh,
	/* [10] */"",
	/* [11] */"" };

}
