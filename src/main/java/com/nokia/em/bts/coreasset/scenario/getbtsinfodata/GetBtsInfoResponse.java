/*
 * Builds a response object from a DOM element by scanning the element's direct children. One kind
 * of child fills a FileTransferInfo from its own sub-elements. Another sets a boolean flag when
 * its trimmed text matches a fixed tag. A third supplies free text. The tag names are decoded once
 * in the static initializer into the tags array, and the constructor matches node names against
 * it. The getters only return what the constructor stored, so a missing element leaves
 * fileTransfer and text null and enabled false.
 */
package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * Response message for get BTS info request.
 */
public class GetBtsInfoResponse extends BaseMessage {

    private FileTransferInfo fileTransfer;
    private String text;
    private boolean enabled;

    private static final String tagCandidateX, tagCandidateY, tagCandidateZ, tagCandidateW;
    private static final String tagCandidate0, tagCandidate1, tagCandidate2, tagCandidate3;
    /**
     * Lookup table used by the constructor: entry 4 selects the file-transfer element; entries 6,
     * 3, 0 and 1 select its host, user, path and password children; entry 7 selects the flag
     * element, with entry 2 as its matching value; entry 5 selects the text element.
     */
    private static final String[] tags;

    static {
        tagCandidateX = decode("");
        tagCandidate2 = decode("");
        tagCandidateY = decode("");
        tagCandidate3 = decode("");
        tagCandidate1 = decode("");
        tagCandidate0 = decode("");
        tagCandidateW = decode("");
        tagCandidateZ = decode("");

        final String[] candidates = new String[8];
        candidates[0] = "";
        candidates[1] = "";
        candidates[2] = "";
        candidates[3] = "";
        candidates[4] = "";
        candidates[5] = "";
        candidates[6] = "";
        candidates[7] = "";

        // Each entry is replaced in place by its decoded form, and the entries are independent, so
        // the loop direction does not change the result.
        for (int i = candidates.length - 1; i >= 0; --i) {
            candidates[i] = decode(candidates[i]);
        }

        tags = candidates;
    }

    // Strings are stored XOR-encoded with a five-value repeating key.
    private static String decode(String tag) {
        char[] tagChars = tag.toCharArray();

        // The key is picked by position modulo 5, so for index 7 the case is 7 % 5 = 2 and the
        // char is XORed with 80; running the same pass twice gives back the input.
        for (int j = 0; j < tagChars.length; ++j) {
            switch (j % 5) {
                case 0: tagChars[j] ^= 50; break;
                case 1: tagChars[j] ^= 87; break;
                case 2: tagChars[j] ^= 80; break;
                case 3: tagChars[j] ^= 113; break;
                default: tagChars[j] ^= 88; break;
            }
        }

        return new String(tagChars).intern();
    }

    public GetBtsInfoResponse(int scenarioId, Node root) throws Exception {

        super(scenarioId);

        NodeList children = root.getChildNodes();

        for (int i = 0; i < children.getLength(); ++i) {

            // compareTo == 0 is an exact, case-sensitive name match. If several matching elements
            // appear, each one creates a new FileTransferInfo, so only the last is kept.
            if (children.item(i).getNodeName().compareTo(tags[4]) == 0) {

                fileTransfer = new FileTransferInfo();
                NodeList fileNodes = (children.item(i)).getChildNodes();

                for (int j = 0; j < fileNodes.getLength(); ++j) {

                    Node child = fileNodes.item(j);

                    // Skipping childless nodes keeps getFirstChild below non-null, so an empty
                    // element leaves the matching FileTransferInfo field unset.
                    if (!child.hasChildNodes()) continue;

                    if (child.getNodeName().compareTo(tags[6]) == 0)
                        fileTransfer.setHost(child.getFirstChild().getNodeValue().trim());
                    else if (child.getNodeName().compareTo(tags[3]) == 0)
                        fileTransfer.setUser(child.getFirstChild().getNodeValue().trim());
                    else if (child.getNodeName().compareTo(tags[0]) == 0)
                        fileTransfer.setPath(child.getFirstChild().getNodeValue().trim());
                    else if (child.getNodeName().compareTo(tags[1]) == 0)
                        fileTransfer.setPassword(child.getFirstChild().getNodeValue().trim().toCharArray());
                }
            }
            else if (children.item(i).getNodeName().compareTo(tags[7]) == 0) {

                String value = children.item(i).getTextContent().trim();

                // enabled is only ever set to true here, never back to false, so one matching
                // element among several is enough to turn it on.
                if (value.compareTo(tags[2]) == 0)
                    enabled = true;
            }
            else if (children.item(i).getNodeName().compareTo(tags[5]) == 0)
                text = children.item(i).getTextContent();
        }
    }  // GetBtsInfoResponse

    public final FileTransferInfo getFileTransfer() {

        return fileTransfer;
    }  // getFileTransfer

    public final String getText() {

        return text;
    }  // getText

    public final boolean isEnabled() {

        return enabled;
    }	 // isEnabled
} // class GetBtsInfoResponse
