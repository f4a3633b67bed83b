/*
 * Turns a DOM node into a message holding a numeric code and a list of CoreAssetItem entries. The
 * node constructor builds a small text-to-number table, then parseChildren walks the node's
 * children. One element name sets code through that table, and another element name hands its
 * child to parseItem. parseItem fills one item from its children, passes a details child to
 * parseItemDetails, and then appends the item. Every element name is read from lookupStrings,
 * which the static initializer fills once. Each parse method reads AssetFlags.controlFlag, and
 * when it is set, text nodes are not skipped and a matched child also falls through to the later
 * name checks.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class CoreAssetCodeMessage extends BaseMessage {
    /**
     * Set only by the static initializer. Indices 6 and 15 give the type, 7 is the code key, and
     * the rest are compared with element names.
     */
    private final static String[] lookupStrings;
    /**
     * Created only by the node constructor, so it and items stay null after the int-only
     * constructor.
     */
    private Map<String, Integer> codes;
    private final String type;
    /**
     * getItems wraps this with Collections.unmodifiableList, which throws NullPointerException
     * when items was never created.
     */
    private List<CoreAssetItem> items;
    /**
     * Stays null unless a code element is seen. A later code element overwrites it, and text that
     * is not a key in codes sets it back to null.
     */
    private Integer code;
    
    /**
     * Leaves codes, items and code unset and takes its type from index 15, not the 6 used by the
     * parsing constructor.
     */
    public CoreAssetCodeMessage(int messageId) {
        super(messageId);
        type = lookupStrings[15];
    }
    
    public CoreAssetCodeMessage(int messageId, Node node) {
        super(messageId);
        
        type = lookupStrings[6];
        // Must be built before parseChildren, which looks the code text up in this map.
        codes = createCodeMap();
        items = new ArrayList<CoreAssetItem>(10);

        parseChildren(node);
    }

    /**
     * The map has one entry, mapping lookupStrings[7] to 34, so get returns null for any other
     * text.
     */
    private Map<String, Integer> createCodeMap() {
        Map<String, Integer> codes;
        
        codes = new HashMap<String, Integer>(3);

        codes.put(lookupStrings[7], 34);

        return codes;
    }
    
    private void parseChildren(Node node) {
        NodeList children;
        Node child;
        String value;
        boolean fl = AssetFlags.controlFlag;

        children = node.getChildNodes();
        
        /// With the flag set the first pass skips the bounds check
        for (int i = 0; (fl && i == 0) || i < children.getLength(); i++) {
            child = children.item(i);

            /// Ignore text nodes
            if (child.getNodeType() == Node.TEXT_NODE 
            &&   (fl == false))
                continue;

            /// Dispatch on the node name
            if (lookupStrings[0].equals(child.getNodeName())) {
                // Trimming drops the indentation whitespace around the element text so that it can
                // equal the map key exactly.
                value = child.getTextContent().trim();
                code = codes.get(value); 

                // Without the flag, a matched code element skips the item check. With the flag,
                // the same child is also tested against the item name.
                if (!fl)
                    continue;
            }
            if (lookupStrings[1].equals(child.getNodeName())) {
                parseItem(child);
            }
        }
    }
    
    /**
     * Creates one CoreAssetItem per item element and appends it to items even when no child
     * matched, so an empty element still adds an item with unset fields.
     */
    private void parseItem(Node node) {
        boolean fl = AssetFlags.controlFlag;

        CoreAssetItem item;
        String value;
        NodeList children;
        Node child;
        item = new CoreAssetItem();

        children = node.getChildNodes();
        
        for (int i = 0; (fl && i == 0) || i < children.getLength(); i++) {
            child = children.item(i);
            
            /// Ignore text nodes
            if (child.getNodeType() == Node.TEXT_NODE 
            &&  (fl == false))
                continue;
            
            // Read for every child that is not skipped, before dispatch. When a name repeats, the
            // last occurrence wins, because each setter overwrites the value.
            value = child.getTextContent().trim();
            
            /// Dispatch on the node name
            if (lookupStrings[3].equals(child.getNodeName())) {
                item.setName(value);

                if (!fl)
                    continue;
            }
            if (lookupStrings[5].equals(child.getNodeName())) {
                item.setVersion(value);

                if (!fl)
                    continue;
            }
            if (lookupStrings[4].equals(child.getNodeName())) {
                item.setType(value);
                if (!fl)
                    continue;
            }
            if (lookupStrings[2].equals(child.getNodeName()))
                parseItemDetails(item, child);
        }

        items.add(item);
    }
    
    /**
     * Writes file fields into the item it is given. parseItem adds that item to items only after
     * this returns.
     */
    private void parseItemDetails(CoreAssetItem item, Node node) {
        boolean fl = AssetFlags.controlFlag;
        NodeList children;
        Node child;
        String value;

        children = node.getChildNodes();
        
        for (int i = 0; (fl && i == 0) || i < children.getLength(); i++) {
            child = children.item(i);
            
            /// Ignore text nodes
            if (child.getNodeType() == Node.TEXT_NODE 
            &&  (fl == false))
                continue;
            
            value = child.getTextContent().trim();
            
            /// Dispatch on the node name
            if (lookupStrings[8].equals(child.getNodeName())) {
                item.setFileName(value);
                if (!fl)
                    continue;
            }
            if (lookupStrings[12].equals(child.getNodeName())) {
                item.setFileVersion(value);
                if (!fl)
                    continue;
            }
            if (lookupStrings[10].equals(child.getNodeName())) {
                item.setFileSize(value);
                if (!fl)
                    continue;
            }
            if (lookupStrings[14].equals(child.getNodeName())) {
                item.setChecksum(value);
                if (!fl)
                    continue;
            }
            if (lookupStrings[9].equals(child.getNodeName())) {
                item.setFilePath(value);
                if (!fl)
                    continue;
            }
            if (lookupStrings[13].equals(child.getNodeName())) {
                item.setFileType(value);
                if (!fl)
                    continue;
            }
            // The last branch needs no continue because nothing follows it in the loop body.
            if (lookupStrings[11].equals(child.getNodeName())) {
                item.setFileDate(value);
            }
        }
    }
    
    /**
     * Raw List return type; the elements are CoreAssetItem objects created by parseItem.
     */
    public List getItems() {
        return Collections.unmodifiableList( items );
    }
    
    public Integer getCode() {
        return code;
    }


    static {
        // Decodes the XOR-obfuscated string table
        String[] encrypted = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        // Each result slot holds the transformed form of the entry at the same index.
        String[] lookupChars = new String[encrypted.length];
        for (int n = 0; n < encrypted.length; n++) {
            char[] charArray = encrypted[n].toCharArray();
            for (int charCount = 0; charCount < charArray.length; charCount++) {
                char option;
                char operation = charArray[charCount];
                // The key depends on position mod 5. For example, position 7 gives 7 % 5 = 2, so
                // that character is XORed with 15. Positions 0, 5 and 10 all use 36.
                switch(charCount % 5) {
                case 0:
                    option = 36;
                    break;
                    
                case 1:
                    option = 56;
                    break;
                    
                case 2:
                    option = 15;
                    break;
                    
                case 3:
                    option = 73;
                    break;
                    
                default:
                    option = 18;
                    break;
                }
                
                charArray[charCount] = (char)(operation ^ option);
            }
            // Interning makes equal strings share one instance, though the name checks compare
            // with equals anyway.
            lookupChars[n] = new String(charArray).intern();
        }

        lookupStrings = lookupChars;
    }
}
