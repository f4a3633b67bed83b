/*
 * Builds a message from an XML DOM node by looking up elements by tag name across the node's whole
 * owner document, not just its subtree. The first element named by tagNames[0] gives the asset
 * type, mapped to 34, 42, 41 or -1. The first element named by tagNames[8] gives a
 * FileTransferInfo filled from its child elements. The static initializer fills tagNames before
 * any constructor can use it.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetMessage extends BaseMessage {
    /**
     * Only the type is set; transferInfo stays null.
     */
    public CoreAssetMessage(int messageId, int type) {
        super(messageId);
        assetType = type;
    }

    public CoreAssetMessage(int messageId, Node node)
        throws Exception {
        super(messageId);
        // Stays -1 when the type element is missing, has no children, or its text matches none of
        // the three values.
        assetType = -1;
        NodeList tagNodes = node.getOwnerDocument().getElementsByTagName(tagNames[0]);
        if(tagNodes.getLength() > 0 && tagNodes.item(0).hasChildNodes()) {
            // Reads the first child's node value, trimmed; matching below ignores case.
            String typeValue = tagNodes.item(0).getFirstChild().getNodeValue().trim();
            if(typeValue.equalsIgnoreCase(tagNames[6]))
                assetType = 34;
            else
            if(typeValue.equalsIgnoreCase(tagNames[3]))
                assetType = 42;
            else
            if(typeValue.equalsIgnoreCase(tagNames[4]))
                assetType = 41;
            else
                assetType = -1;
        }
        // Only the first matching element is read; later ones are ignored.
        tagNodes = node.getOwnerDocument().getElementsByTagName(tagNames[8]);
        if(tagNodes.getLength() > 0 && tagNodes.item(0).hasChildNodes()) {
            NodeList children = tagNodes.item(0).getChildNodes();
            // Created only when that element exists and has children, so getTransferInfo can
            // return null.
            transferInfo = new FileTransferInfo();
            for(int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                // Skips children without content, such as empty elements and whitespace text
                // nodes.
                if(!child.hasChildNodes())
                    continue;
                String childName = child.getNodeName();
                // A repeated child name calls its setter again, so the last one is passed last.
                if(childName.equalsIgnoreCase(tagNames[2]))
                    transferInfo.setFileName(child.getFirstChild().getNodeValue().trim());
                else
                if(childName.equalsIgnoreCase(tagNames[1]))
                    transferInfo.setId(child.getFirstChild().getNodeValue().trim());
                else
                if(childName.equalsIgnoreCase(tagNames[7]))
                    transferInfo.setFileVersion(child.getFirstChild().getNodeValue().trim());
                else
                if(childName.equalsIgnoreCase(tagNames[5])) {
                    String value = child.getFirstChild().getNodeValue().trim();
                    transferInfo.setChecksum(value.toCharArray());
                }
            }
        }
    }

    /**
     * Null after the type-only constructor or when the transfer element is absent.
     */
    public final FileTransferInfo getTransferInfo() {
        return transferInfo;
    }

    public final int getAssetType() {
        return assetType;
    }

    // Strings are stored XOR-masked and unmasked once at class load.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters; index 7 gives 7 % 5 = 2, so key 109.
            switch(i % 5) {
            case 0:
                key = 22;
                break;
            case 1:
                key = 100;
                break;
            case 2:
                key = 109;
                break;
            case 3:
                key = 81;
                break;
            default:
                key = 78;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private FileTransferInfo transferInfo;
    private int assetType;
    /**
     * Index 0 names the type element, 3, 4 and 6 are type values, 8 names the transfer element,
     * and 1, 2, 5 and 7 name its children.
     */
    private static final String tagNames[];
    private static final String keyAssetId;
    private static final String keyAssetType;
    private static final String keyFileName;
    private static final String keyFileSize;
    private static final String keyAssetName;
    private static final String keyFileType;
    private static final String keyChecksum;
    private static final String keyDescription;
    private static final String keyVersion;

    static 
    {
        keyDescription = decode("");
        keyAssetType = decode("");
        keyAssetName = decode("");
        keyAssetId = decode("");
        keyFileType = decode("");
        keyFileSize = decode("");
        keyVersion = decode("");
        keyChecksum = decode("");
        keyFileName = decode("");
        tagNames = (new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        });
    }
}
