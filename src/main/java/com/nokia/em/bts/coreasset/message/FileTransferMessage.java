/*
 * Reads file-transfer settings from an XML node into a FileTransferInfo. The constructor finds
 * each direct child of the root with the container name tagNames[3]. From that container's
 * children it sets host, path, user and password. Element names come from a static table decoded
 * once when the class loads.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileTransferMessage extends BaseMessage {

    private static final String rootTagName;
    private static final String fileTagName;
    private static final String sizeTagName;
    private static final String nameTagName;
    private static final String pathTagName;

    /**
     * Index 3 names the container element. Index 0 is host, 4 is path, 2 is user and 1 is
     * password.
     */
    private static final String[] tagNames;

    private FileTransferInfo transfer;

    public FileTransferMessage(int messageID, Node rootNode) throws Exception {

        super(messageID);

        try {

            NodeList rootNodeList = rootNode.getChildNodes();

            transfer = new FileTransferInfo();

            // host gets a default first, so it holds a value even when no host element is present.
            transfer.setHost("");

            // If the container element repeats, later containers overwrite the fields set by
            // earlier ones.
            for (int i = 0; i < rootNodeList.getLength(); i++) {

                // Get nodes tree
                if (rootNodeList.item(i).getNodeName().compareTo(tagNames[3]) == 0) {

                    NodeList rootElementNodeList = rootNodeList.item(i).getChildNodes();

                    for (int j = 0; j < rootElementNodeList.getLength(); j++) {

                        Node n = rootElementNodeList.item(j);

                        // Children without content are skipped, so getFirstChild below is never
                        // null.
                        if (!n.hasChildNodes()) {
                            continue;
                        }

                        // Name matching is case-sensitive, and each child sets at most one field.
                        if (n.getNodeName().compareTo(tagNames[0]) == 0) {
                            transfer.setHost(n.getFirstChild().getNodeValue().trim());
                        } else if (n.getNodeName().compareTo(tagNames[4]) == 0) {
                            transfer.setPath(n.getFirstChild().getNodeValue().trim());
                        } else if (n.getNodeName().compareTo(tagNames[2]) == 0) {
                            transfer.setUser(n.getFirstChild().getNodeValue().trim());
                        } else if (n.getNodeName().compareTo(tagNames[1]) == 0) {
                            // The password is handed over as a char array, not as a String.
                            transfer.setPassword(n.getFirstChild().getNodeValue().trim().toCharArray());
                        }
                    }

                } // end - if (rootNodeList.item(i).getNodeName().compareTo(tagNames[3]) == 0)
            }
        }
        catch (Exception e) {
            throw e;
        }
    }

    /**
     * The instance returned is the one held by this message.
     */
    public FileTransferInfo getTransfer() {

        return transfer;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String key) {

        // Uses the same cycling XOR as the other message class, but with its own five values.
        char[] ac = key.toCharArray();
        for (int k = 0; k < ac.length; k++) {
            byte byte0;
            switch (k % 5) {
                case 0:
                    byte0 = 2;
                    break;

                case 1:
                    byte0 = 36;
                    break;

                case 2:
                    byte0 = 104;
                    break;

                case 3:
                    byte0 = 105;
                    break;

                default:
                    byte0 = 30;
                    break;
            }
            ac[k] ^= byte0;
        }
        return new String(ac).intern();
    }

    static {

        rootTagName = decrypt("");
        fileTagName = decrypt("");
        sizeTagName = decrypt("");
        nameTagName = decrypt("");
        pathTagName = decrypt("");

        String[] tmpKeys = new String[5];
        tmpKeys[0] = decrypt("");
        tmpKeys[1] = decrypt("");
        tmpKeys[2] = decrypt("");
        tmpKeys[3] = decrypt("");
        tmpKeys[4] = decrypt("");
        tagNames = tmpKeys;
    }

}
