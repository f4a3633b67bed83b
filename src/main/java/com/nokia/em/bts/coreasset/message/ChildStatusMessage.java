/*
 * Turns a DOM node's direct children into an integer result code. It finds one status element and
 * matches its text against tag names that the static block builds once at class load through
 * decode. getResultCode returns the outcome, and unexpected element children make the constructor
 * throw.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ChildStatusMessage extends BaseMessage
{
    /**
     * Stays -1 unless a status child holds one of three recognised values.
     */
    private int resultCode;
    private static final String firstTagName;
    private static final String secondTagName;
    private static final String thirdTagName;
    private static final String fourthTagName;
    private static final String[] tagNames;
    
    public ChildStatusMessage(int msgId, Node msgContent) throws Exception {
        super(msgId);
        this.resultCode = -1;
        final NodeList childNodes = msgContent.getChildNodes();
        // Children are read in document order, so a later recognised status overwrites an earlier
        // one, while an unrecognised value keeps the previous code.
        for (int i = 0; i < childNodes.getLength(); ++i) {
            // A status element with no child falls through to the type check below and is
            // rejected, because it is not a text node.
            if (childNodes.item(i).getNodeName().compareTo(ChildStatusMessage.tagNames[1]) == 0
                    && childNodes.item(i).getFirstChild() != null) {
                final String value = childNodes.item(i).getFirstChild().getNodeValue().trim();
                if (value.compareTo(ChildStatusMessage.tagNames[0]) == 0) {
                    this.resultCode = 36;
                }
                else if (value.compareTo(ChildStatusMessage.tagNames[4]) == 0) {
                    this.resultCode = 77;
                }
                else if (value.compareTo(ChildStatusMessage.tagNames[3]) == 0) {
                    this.resultCode = 37;
                }
                continue;
            }
            // any other child that is not a text node is rejected
            if (childNodes.item(i).getNodeType() != Node.TEXT_NODE) {
                throw new InstantiationException(ChildStatusMessage.tagNames[2]);
            }
        }
    }
    
    public final int getResultCode() {
        return this.resultCode;
    }
    
    // XORs each character with a key cycling over five values
    private static String decode(String encoded) {
        final char[] charArray = encoded.toCharArray();
        int n = 0;
        while (n < charArray.length) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 62;
                    break;
                }
                case 1: {
                    key = 46;
                    break;
                }
                case 2: {
                    key = 90;
                    break;
                }
                case 3: {
                    key = 32;
                    break;
                }
                default: {
                    key = 20;
                    break;
                }
            }
            charArray[n] = (char)(charArray[n] ^ key);
            ++n;
        }
        // Interning lets equal results share one instance.
        return new String(charArray).intern();
    }
    
    static {
        firstTagName = decode("");
        secondTagName = decode("");
        fourthTagName = decode("");
        thirdTagName = decode("");
        final String[] array = new String[5];
        array[0] = decode("");
        array[1] = decode("");
        array[2] = decode("");
        array[3] = decode("");
        array[4] = decode("");
        tagNames = array;
    }
}
