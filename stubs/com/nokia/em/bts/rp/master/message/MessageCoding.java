// Stand-in for the base-station framework's MessageCoding: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * How the text of a message is coded.
 */
public final class MessageCoding {

    public enum EncodingType { BASE64 }

    public enum CompressionType { NONE, GZIP, BZIP }

    private MessageCoding() {
    }
}
