/*
 * Builds a list of HwEntry objects, each an index and a float level, from an XML DOM. The parsing
 * constructor collects every element in the node's owning document that has the entry tag name. It
 * reads the index and level from each entry's child elements and stores the results in document
 * order for getEntries. The plain constructor parses nothing.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwEntry;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class HwEntryListMessage extends BaseMessage
{
    /**
     * Index 0 names the index child, index 1 the level child and index 2 the entry element.
     */
    private static final String[] tagNames = {
        decode(""),
        decode(""),
        decode(""),
    };
    private List<HwEntry> entries;

    // Tag names are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on position modulo 5, so the character at position 7 is XORed with
            // 85.
            switch (i % 5) {
            case 0:
                key = 81;
                break;
            case 1:
                key = 28;
                break;
            case 2:
                key = 85;
                break;
            case 3:
                key = 96;
                break;
            default:
                key = 11;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Leaves entries null, so getEntries returns null for messages built this way.
     */
    public HwEntryListMessage(int messageId) {
        super(messageId);
    }

    public HwEntryListMessage(int messageId, Node node) throws Exception {
        super(messageId);

        // Searches the whole owner document, not only the subtree under node.
        NodeList entriesNodes = node.getOwnerDocument()
                          .getElementsByTagName(tagNames[2]);
        entries = new ArrayList<HwEntry>();

        for (int i = 0; i < entriesNodes.getLength(); i++) {
            Node bTSContentsNode = entriesNodes.item(i);
            NodeList bTSContentsChild = bTSContentsNode.getChildNodes();
            // These stay -1 when an entry lacks the matching child.
            int bTSIndex = -1;
            float level = -1;

            for (int j = 0; j < bTSContentsChild.getLength(); j++) {
                Node bTSLevelNode = bTSContentsChild.item(j);
                if (bTSLevelNode.hasChildNodes()) {
                    String levelTagName = bTSLevelNode.getNodeName();
                    String levelVal = bTSLevelNode.getFirstChild()
                                                  .getNodeValue()
                                                  .trim();

                    // Names match ignoring case, and a repeated child overwrites the earlier
                    // value. Unparsable text throws NumberFormatException out of the constructor.
                    if (tagNames[0].equalsIgnoreCase(levelTagName)) {
                        bTSIndex = Integer.valueOf(levelVal).intValue();
                    } else if (tagNames[1].equalsIgnoreCase(levelTagName)) {
                        level = Float.valueOf(levelVal).floatValue();
                    }
                }
            }

            entries.add(new HwEntry(bTSIndex, level));
        }
    }

    public final List<HwEntry> getEntries() {
        return entries;
    }
}
