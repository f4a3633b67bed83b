/*
 * Builds a status message from an XML node, or directly from a message ID and a state code. The
 * parsing constructor walks the root's direct children and looks for three elements. The text of a
 * state element is mapped to a numeric state code, and the text of a type element to a numeric
 * type code. The text of a label element is kept as it is. The element names and accepted values
 * come from the static tagNames table, which is filled once when the class loads.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AssetStatusMessage extends BaseMessage {

    private static final String rootTagName;
    private static final String stateTagName;
    private static final String typeTagName;
    private static final String typeAttrName;
    private static final String stateAttrName;
    private static final String labelTagName;

    private static final String stateValueA;
    private static final String labelValueB;
    private static final String labelValueC;

    /**
     * Index 2 names the state element, with values 5 and 8. Index 4 names the type element, with
     * values 6, 0, 1 and 3. Index 7 names the label element.
     */
    private static final String[] tagNames;

    /**
     * After parsing, this is 36 or 37 when a value matched, and stays -1 otherwise.
     */
    private int state;
    private int type;
    private String label;

    /**
     * Here type stays 0 and label stays null, which differs from the -1 defaults set by the
     * parsing constructor.
     */
    public AssetStatusMessage(int messageID, int state) {

        super(messageID);

        this.state = state;
    }

    public AssetStatusMessage(int messageID, Node rootNode) throws Exception {

        super(messageID);

        // A -1 marks a code that was not found. label stays null if no label element appears.
        state = -1;
        type = -1;

        try {

            NodeList rootNodeList = rootNode.getChildNodes();

            String value = "";

            // Each child is tested against all three element names. If an element repeats, the
            // last one with a recognized value decides the result.
            for (int i = 0; i < rootNodeList.getLength(); i++) {

                // The state name and values are matched case-sensitively, while type and label use
                // equalsIgnoreCase.
                if (rootNodeList.item(i).getNodeName().compareTo(tagNames[2]) == 0) {
                    if (rootNodeList.item(i).getFirstChild() != null) {
                        value = rootNodeList.item(i).getFirstChild().getNodeValue().trim();
                        if (value.compareTo(tagNames[5]) == 0) {
                            // For example, a state element whose trimmed text equals tagNames[5]
                            // gives state 36. Any text that matches neither value leaves the
                            // earlier state unchanged.
                            state = 36;
                        } else if (value.compareTo(tagNames[8]) == 0) {
                            state = 37;
                        }
                    }
                }

                if (rootNodeList.item(i).getNodeName().equalsIgnoreCase(tagNames[4])) {
                    if (rootNodeList.item(i).getFirstChild() != null) {
                        value = rootNodeList.item(i).getFirstChild().getNodeValue().trim();
                        if (value.equalsIgnoreCase(tagNames[6])) {
                            // Trimmed text equal to tagNames[6] gives type 2. tagNames[0] gives 1,
                            // tagNames[1] gives 3 and tagNames[3] gives 4.
                            type = 2;
                        } else if (value.equalsIgnoreCase(tagNames[0])) {
                            type = 1;
                        } else if (value.equalsIgnoreCase(tagNames[1])) {
                            type = 3;
                        } else if (value.equalsIgnoreCase(tagNames[3])) {
                            type = 4;
                        }
                    }
                }

                if (rootNodeList.item(i).getNodeName().equalsIgnoreCase(tagNames[7])) {
                    if (rootNodeList.item(i).getFirstChild() != null) {
                        label = rootNodeList.item(i).getFirstChild().getNodeValue().trim();
                    }
                }

            } // end - for (int i=0; i<rootNodeList.getLength(); i++)
        }
        catch (Exception e) {
            // Any parsing exception reaches the caller unchanged.
            throw e;
        }
    }

    final public int getState() {

        return state;
    }

    final public int getType() {

        return type;
    }

    final public String getLabel() {

        return label;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String key) {

        // Each character is XORed with one of five values, picked by its index mod 5. For example,
        // index 7 uses case 2, so 28. Interning lets equal decoded names share one instance.
        char[] ac = key.toCharArray();
        for (int j = 0; j < ac.length; j++) {
            byte byte0;
            switch (j % 5) {
                case 0:
                    byte0 = 120;
                    break;

                case 1:
                    byte0 = 83;
                    break;

                case 2:
                    byte0 = 28;
                    break;

                case 3:
                    byte0 = 32;
                    break;

                default:
                    byte0 = 102;
                    break;
            }
            ac[j] ^= byte0;
        }
        return new String(ac).intern();
    }

    static {

        // The static block runs before any constructor, so tagNames is ready by the time parsing
        // begins.
        rootTagName = decrypt("");
        stateTagName = decrypt("");
        typeTagName = decrypt("");
        typeAttrName = decrypt("");
        labelTagName = decrypt("");
        stateAttrName = decrypt("");
        stateValueA = decrypt("");
        labelValueC = decrypt("");
        labelValueB = decrypt("");

        String[] tmpKeys = new String[9];
        tmpKeys[0] = decrypt("");
        tmpKeys[1] = decrypt("");
        tmpKeys[2] = decrypt("");
        tmpKeys[3] = decrypt("");
        tmpKeys[4] = decrypt("");
        tmpKeys[5] = decrypt("");
        tmpKeys[6] = decrypt("");
        tmpKeys[7] = decrypt("");
        tmpKeys[8] = decrypt("");
        tagNames = tmpKeys;
    }

}
