/*
 * Maps a document status reply to an integer result code, either taken from the caller or parsed
 * from the first element in the node's owning document whose name equals tagNames[2]. The static
 * block decodes all tag names once at class load, so the parsing constructor compares against
 * ready values. getResultCode returns the code.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentStatusMessage extends BaseMessage
{
    /**
     * Left at -1 when parsed status text matches none of the four known values.
     */
    private int resultCode = -1;
    private static final String firstTagName;
    private static final String secondTagName;
    private static final String thirdTagName;
    private static final String fourthTagName;
    private static final String fifthTagName;
    private static final String[] tagNames;
    
    public DocumentStatusMessage(int msgId, int resultCode) {
        super(msgId);
        this.resultCode = resultCode;
    }
    
    public DocumentStatusMessage(int msgId, Node msgContent) throws Exception {
        super(msgId);
        // The lookup covers the owner document, not only msgContent, and only item 0 is examined
        // afterwards.
        final NodeList nodeList = msgContent.getOwnerDocument().getElementsByTagName(DocumentStatusMessage.tagNames[2]);
        // No status element at all gives 34, which is distinct from the -1 of an unknown value.
        if (nodeList.getLength() == 0) {
            this.resultCode = 34;
            return;
        }
        // Each test reads the first child's value again, so that child must exist and hold text.
        if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(DocumentStatusMessage.tagNames[3]) == 0) {
            this.resultCode = 29;
            return;
        }
        if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(DocumentStatusMessage.tagNames[4]) == 0) {
            this.resultCode = 30;
            return;
        }
        // Comparisons are exact and case-sensitive after trimming, since compareTo compares
        // characters; text equal to tagNames[0] yields 31.
        if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(DocumentStatusMessage.tagNames[0]) == 0) {
            this.resultCode = 31;
            return;
        }
        if (nodeList.item(0).getFirstChild().getNodeValue().trim().compareTo(DocumentStatusMessage.tagNames[1]) == 0) {
            this.resultCode = 50;
            return;
        }
    }
    
    public int getResultCode() {
        return this.resultCode;
    }
    
    // XORs each character with a key cycling over five values
    private static String decode(String encoded) {
        // Index 6 gives 6 % 5 = 1, so key 123; applying decode twice returns the input.
        final char[] charArray = encoded.toCharArray();
        int n = 0;
        while (n < charArray.length) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 94;
                    break;
                }
                case 1: {
                    key = 123;
                    break;
                }
                case 2: {
                    key = 12;
                    break;
                }
                case 3: {
                    key = 115;
                    break;
                }
                default: {
                    key = 86;
                    break;
                }
            }
            charArray[n] = (char)(charArray[n] ^ key);
            ++n;
        }
        return new String(charArray).intern();
    }
    
    static {
        thirdTagName = decode("");
        secondTagName = decode("");
        fourthTagName = decode("");
        firstTagName = decode("");
        fifthTagName = decode("");
        // The array index, not the order of the fields above, decides which value each constructor
        // comparison uses.
        final String[] array = new String[5];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        array[4] = decode("");
        tagNames = array;
    }
}
