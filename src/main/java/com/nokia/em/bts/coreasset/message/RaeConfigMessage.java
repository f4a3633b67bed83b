/*
 * Parses an RAE configuration XML element into header strings, a list of RaeItem name/type/value
 * records and a list of RaeSlot index/position pairs. The constructor checks the root element's
 * name and hands its direct children to parseChildren. parseChildren sends each known block to
 * parseHeader, parseRaeItems or parseRaeSlots, which fill the instance fields that the getters
 * expose. Name matching in this class is exact and case-sensitive, and unrecognised children are
 * ignored.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeItem;
import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeSlot;
import com.nokia.em.bts.rp.master.message.BaseMessage;

public class RaeConfigMessage extends BaseMessage
{
    /**
     * Index 14 is the root name, and 0 to 2 are the slot, header and item block names. Indexes 3
     * to 6 are the header fields, 7 to 10 the item name, value and type children and the item
     * element, and 11 to 13 the slot position child, slot element and slot index child.
     */
    private static final String[] tagNames = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };
    /**
     * These start empty, so the getters return empty lists rather than null when the root name
     * does not match.
     */
    private List<RaeItem> raeItems = new ArrayList<RaeItem>();
    /**
     * These stay null unless a header block supplies the matching child.
     */
    private String serial, category, version, status;
    private List<RaeSlot> raeSlots = new ArrayList<RaeSlot>();

    // Tag names are stored XOR-masked with a repeating five-value key.
    private static String decode (String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends on position modulo 5, so the character at position 6 is XORed with
            // 120.
            switch (i % 5) {
            case 0:
                key = 33;
                break;
            case 1:
                key = 120;
                break;
            case 2:
                key = 33;
                break;
            case 3:
                key = 11;
                break;
            default:
                key = 124;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public RaeConfigMessage (int messageId, Node child) {
        super(messageId);

        // A mismatched root leaves every field at its initial value instead of failing.
        if (!tagNames[14].equals(child.getNodeName())) {
            return;
        }
        parseChildren (child);

    }


    private void parseChildren (Node child) {

        NodeList children = child.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node item = children.item(i);

            String nodeName = item.getNodeName();

            // Switches on the name's hash and then confirms with equals, since different names can
            // share a hash. Names that match no case, such as whitespace "#text" nodes, fall
            // through.
            switch (nodeName.hashCode()) {
            case -1200548134:
                if (nodeName.equals(tagNames[0])) {
                    parseRaeSlots (item);
                }
                break;

            case -523735390:
                if (nodeName.equals(tagNames[1])) {
                    parseHeader (item);
                }
                break;
            case 67881559:
                if (nodeName.equals(tagNames[2])) {
                    parseRaeItems (item);
                }
                break;
            }
        }
    }

    private void parseRaeItems (Node raeItemsNode) {
        NodeList children = raeItemsNode.getChildNodes();
        // Replaces the list on every item block, so when several item blocks appear only the last
        // one's items remain.
        raeItems = new ArrayList<RaeItem>();

        for (int i = 0; i < children.getLength(); i++) {

            Node itemNode = children.item(i);
            // Every child named as an item element yields one RaeItem, even if none of its name,
            // type or value children are present.
            if (tagNames[10].equals(itemNode.getNodeName())) {
                final RaeItem item = new RaeItem();
                NodeList itemChildren = itemNode.getChildNodes();
                for (int j = 0; j < itemChildren.getLength(); j++) {
                    final Node child = itemChildren.item(j);
                    final String nodeName = child.getNodeName();
                    // getTextContent concatenates all descendant text without trimming.
                    final String textContent = child.getTextContent();
                    if (tagNames[7].equals(nodeName)) {
                        item.setName(textContent);
                    }
                    else if (tagNames[9].equals(nodeName)) {
                        item.setType(textContent);
                    }
                    else if (tagNames[8].equals(nodeName)) {
                        item.setValue(textContent);
                    }
                }
                this.raeItems.add(item);
            }
        }
    }

    private void parseHeader (Node headerNode) {
        NodeList children = headerNode.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {

            Node child = children.item(i);

            final String nodeName = child.getNodeName();
            final String textContent = child.getTextContent();
            // A repeated header field overwrites the earlier value.
            if (tagNames[4].equals(nodeName)) {
                this.serial = textContent;
            }
            else if (tagNames[5].equals(nodeName)) {
                this.category = textContent;
            }
            else if (tagNames[3].equals(nodeName)) {
                this.version = textContent;
            }
            else if (tagNames[6].equals(nodeName)) {
                this.status = textContent;
            }
        }
    }

    private void parseRaeSlots (Node raeSlotsNode) {
        NodeList children = raeSlotsNode.getChildNodes();
        // As with items, a later slot block discards the slots from an earlier one.
        raeSlots = new ArrayList<RaeSlot>();

        for (int i = 0; i < children.getLength(); i++) {

            Node slotNode = children.item(i);
            if (tagNames[12].equals(slotNode.getNodeName())) {
                final RaeSlot item = new RaeSlot();
                NodeList slotChildren = slotNode.getChildNodes();
                for (int j = 0; j < slotChildren.getLength(); j++) {
                    final Node child = slotChildren.item(j);
                    final String nodeName = child.getNodeName();
                    final String textContent = child.getTextContent();
                    if (tagNames[13].equals(nodeName)) {
                        // The text is parsed untrimmed, so surrounding whitespace or non-digits
                        // throw NumberFormatException. That exception is unchecked and escapes the
                        // constructor.
                        item.setIndex(Integer.valueOf(textContent));
                    }
                    else if (tagNames[11].equals(nodeName)) {
                        item.setPosition(Integer.valueOf(textContent));
                    }
                }
                this.raeSlots.add(item);
            }
        }
    }

    /**
     * The getters return the internal lists directly, so changes made by callers affect this
     * message.
     */
    public List<RaeItem> getRaeItems() {
        return raeItems;
    }

    public String getSerial() {
        return serial;
    }

    public String getCategory() {
        return category;
    }

    public String getVersion() {
        return version;
    }

    public String getStatus() {
        return status;
    }

    public List<RaeSlot> getRaeSlots() {
        return raeSlots;
    }
}
