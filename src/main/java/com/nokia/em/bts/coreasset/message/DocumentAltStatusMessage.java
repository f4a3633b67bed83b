/*
 * Represents a document status reply as an integer result code, either passed in directly or
 * parsed from the node's owning document. Parsing looks up status elements anywhere in that
 * document, reads only the first one, and matches its text against tag names that the static block
 * builds through decode at class load. getResultCode returns the code.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentAltStatusMessage extends BaseMessage
{
    /**
     * After parsing, -1 remains only when a status element exists but its text matches none of the
     * four known values.
     */
    private int resultCode = -1;
    private static final String firstTagName;
    private static final String secondTagName;
    private static final String thirdTagName;
    private static final String fourthTagName;
    private static final String fifthTagName;
    private static final String[] tagNames;
    
    /**
     * Stores the given code as is, with no checks.
     */
    public DocumentAltStatusMessage(int msgId, int resultCode) {
        super(msgId);
        this.resultCode = resultCode;
    }
    
    public DocumentAltStatusMessage(int msgId, Node msgContent) throws Exception {
        super(msgId);
        // Searches the whole owner document, not just the subtree of msgContent, so a matching
        // element outside msgContent is still found.
        final NodeList nodeList = msgContent.getOwnerDocument().getElementsByTagName(DocumentAltStatusMessage.tagNames[1]);
        // No status element at all gives 34, which is distinct from the -1 of an unknown value.
        if (nodeList.getLength() == 0) {
            this.resultCode = 34;
            return;
        }
        // Each test rereads and trims the first match's first child, so that child must exist and
        // carry a value.
        if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(DocumentAltStatusMessage.tagNames[3]) == 0) {
            this.resultCode = 29;
            return;
        }
        if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(DocumentAltStatusMessage.tagNames[4]) == 0) {
            this.resultCode = 30;
            return;
        }
        if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(DocumentAltStatusMessage.tagNames[2]) == 0) {
            this.resultCode = 31;
            return;
        }
        // The tests run in a fixed order and the first equal value wins; for example, text equal
        // to tagNames[4] yields 30.
        if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(DocumentAltStatusMessage.tagNames[0]) == 0) {
            this.resultCode = 50;
            return;
        }
    }
    
    public int getResultCode() {
        return this.resultCode;
    }
    
    // XORs each character with a key cycling over five values
    private static String decode(String encoded) {
        // Keys repeat every five characters; index 9 gives 9 % 5 = 4 and key 108, and XOR with the
        // same key restores the input.
        final char[] charArray = encoded.toCharArray();
        int n = 0;
        while (n < charArray.length) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 23;
                    break;
                }
                case 1: {
                    key = 25;
                    break;
                }
                case 2: {
                    key = 16;
                    break;
                }
                case 3: {
                    key = 28;
                    break;
                }
                default: {
                    key = 108;
                    break;
                }
            }
            charArray[n] = (char)(charArray[n] ^ key);
            ++n;
        }
        return new String(charArray).intern();
    }
    
    static {
        fourthTagName = decode("");
        fifthTagName = decode("");
        secondTagName = decode("");
        thirdTagName = decode("");
        firstTagName = decode("");
        final String[] array = new String[5];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        array[4] = decode("");
        tagNames = array;
    }
}
