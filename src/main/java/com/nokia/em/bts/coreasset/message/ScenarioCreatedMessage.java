/*
 * Parses a creation reply into three parts: a status element mapped to a code, a numeric size, and
 * a nested element whose children parseFileInfo turns into a FileTransferInfo.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The BTS's answer to a scenario creation: its status (34 created, 103 refused), and the size and
 * transfer info of the file the scenario made.
 */
public class ScenarioCreatedMessage extends BaseMessage {
	/**
	 * Status stays -1 when absent or unrecognised; size stays 0 and fileInfo stays null when their
	 * elements are missing.
	 */
	private int status = -1;
	private long size;
	private FileTransferInfo fileInfo;

	public ScenarioCreatedMessage(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String value = child.getTextContent().trim();
			if (tagNames[0].equals(child.getNodeName())) {
				if (tagNames[1].equals(value)) {
					status = 34;
				} else if (tagNames[2].equals(value)) {
					status = 103;
				}
			} else if (tagNames[3].equals(child.getNodeName())) {
				// Non-numeric size text throws NumberFormatException out of the constructor.
				size = Long.parseLong(value);
			} else if (tagNames[4].equals(child.getNodeName())) {
				fileInfo = parseFileInfo(child.getChildNodes());
			}
		}
	}

	/**
	 * Builds a new FileTransferInfo from the nested children; unmatched children are ignored, and
	 * a field whose element is missing is never set.
	 */
	private FileTransferInfo parseFileInfo(NodeList nodes) {
		FileTransferInfo info = new FileTransferInfo();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			String value = node.getTextContent().trim();
			if (tagNames[5].equals(node.getNodeName())) {
				info.setHost(value);
			} else if (tagNames[6].equals(node.getNodeName())) {
				info.setUser(value);
			} else if (tagNames[7].equals(node.getNodeName())) {
				// The password is handed over as a char array rather than as a String.
				info.setPassword(value.toCharArray());
			} else if (tagNames[8].equals(node.getNodeName())) {
				info.setPath(value);
			}
		}
		return info;
	}

	public int getStatus() {
		return status;
	}

	public long getSize() {
		return size;
	}

	public FileTransferInfo getFileInfo() {
		return fileInfo;
	}

	/** Element names and values (hidden). */
	private static final String[] tagNames = { "", "", "", "", "", "", "", "", "" };
}
