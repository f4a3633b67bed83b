/*
 * Builds a message from a DOM node by walking its children in document order. Each child named
 * tagNames[6] becomes a TransferEntry filled from its own child elements, a child named
 * tagNames[4] supplies the text, and any other non-text child stops construction with an
 * InstantiationException carrying tagNames[3]. The tag names are filled once, when the class
 * loads, by the static XOR routine at the end.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileListMessage extends com.nokia.em.bts.rp.master.message.Message 
{
	private List<com.nokia.em.bts.rp.master.filetransfer.TransferEntry> entries = 

		new ArrayList<com.nokia.em.bts.rp.master.filetransfer.TransferEntry>();

	private String text;

	public FileListMessage(int messageId, Node node) throws Exception
	{
		super(messageId);

		NodeList nl = node.getChildNodes();

		for (int i = 0; i < nl.getLength(); i++)
		{
			Node n = null;
			if (nl.item(i).getNodeName().compareTo(tagNames[6]) == 0)
			{				
				com.nokia.em.bts.rp.master.filetransfer.TransferEntry 

				entry = new com.nokia.em.bts.rp.master.filetransfer.TransferEntry();
				// Path starts as null and stays null unless a matching child with content appears;
				// the other fields keep whatever TransferEntry sets by default.
				entry.setPath(null);

				NodeList entryNodes = nl.item(i).getChildNodes();

				for (int j = 0; j < entryNodes.getLength(); j++)
				{
					n = entryNodes.item(j);
					// Only children that have content are read, so empty elements are skipped.
					// Only the first child node's value is used, then trimmed.
					if (n.hasChildNodes())
					{
						if (n.getNodeName().compareTo(tagNames[2]) == 0)
							entry.setPath(n.getFirstChild().getNodeValue().trim());
						else if (n.getNodeName().compareTo(tagNames[0]) == 0)
							entry.setFileName(n.getFirstChild().getNodeValue().trim());
						else if (n.getNodeName().compareTo(tagNames[5]) == 0)
							entry.setHost(n.getFirstChild().getNodeValue().trim());
						else if (n.getNodeName().compareTo(tagNames[1]) == 0)
							entry.setPassword(n.getFirstChild().getNodeValue().trim().toCharArray());
					}
				}
				// Entries are kept in document order, and repeated elements each add their own
				// entry.
				entries.add(entry);
				continue;
			}
			if (nl.item(i).getNodeName().compareTo(tagNames[4]) == 0)
			{
				// A later matching element replaces an earlier text; if none appears, text stays
				// null.
				text = nl.item(i).getTextContent().trim();
				continue;
			}
			// Only whitespace text nodes may appear besides the known elements
			if (nl.item(i).getNodeType() == org.w3c.dom.Node.TEXT_NODE);
			else
				throw new InstantiationException(tagNames[3]);
		}
	}

	public final List<com.nokia.em.bts.rp.master.filetransfer.TransferEntry> getEntries() {
		// Returns the internal list itself, so changes made by a caller show up in this message.
		return entries;
	}

	public final String getText() {
		return text;
	}

	private static final String fileTag;
	private static final String pathTag;
	private static final String sizeTag;
	private static final String nameTag;
	private static final String entryTag;
	private static final String textTag;
	private static final String[] tagNames;
	static
	{
		String[] s = new String[7];

		fileTag = decode("");
		textTag = decode("");
		entryTag = decode("");
		pathTag = decode("");
		sizeTag = decode("");
		nameTag = decode("");

		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");

		tagNames = s;
	}

	// XORs each character with a five-value key chosen by its position
	private static String decode(String encoded)
	{
		char[] c = encoded.toCharArray();
		for (int i = 0; i < c.length; i++)
		{
			int key;
			switch (i % 5)
			{
			case 0:
				key = 19;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 45;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 113;
				break;
			}
			// The key cycles every five characters, so index 7 gives 7 % 5 = 2 and key 45.
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
