package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.message.MessageCoding.CompressionType;
import com.nokia.em.bts.rp.master.message.MessageCoding.EncodingType;

/**
 * This class extends the BaseMessage class. EncodedTextMessages store the
 * encoding and compression types along with the text string that are
 * compressed or encoded in some fashion.
 */
public class EncodedTextMessage extends BaseMessage {
    /**
     * The constructor extends the BaseMessage(int id) and has a Node object
     * that contains a string value, an encoding type and a
     * compression type. Then the constructor stores the string
     * value, the encoding type and the compression type into local attributes
     * for other methods to have access to them.
     *
     * @param id ; an Int that is used as an identifier for this particular
     *            EncodedTextMessage object
     * @param node ; a Node object that contains a text String value, an encoding
     *               type and compression type.
     */
    public EncodedTextMessage(int id, Node node){
        super(id);
        this.text = node.getTextContent();

        String compressionType = ((Element)node).getAttribute(COMMON_STRINGS[3]);
        if(compressionType.equals(COMMON_STRINGS[4])){
            this.compression = CompressionType.BZIP;
        }
        else if(compressionType.equals(COMMON_STRINGS[2])){
            this.compression = CompressionType.GZIP;
        }

        String encodingType = ((Element)node).getAttribute(COMMON_STRINGS[0]);
        if(encodingType.equals(COMMON_STRINGS[1])){
            this.encoding = EncodingType.BASE64;
        }
    }//end EncodedTextMessage(int id, Node node)

    /**
     * This method returns the String text value that was stored in node object
     *
     * @return ; the String value of the node
     */
    public String getText(){
        return this.text;
    }//end getText()

    /**
     * This method returns the type of Compression that was used on this
     * EncodedTextMessage object.
     *
     * @return ; a CompressionType that was used on this particular text
     *           (e.g. GZIP).
     */
    public CompressionType getCompression(){
        return this.compression;
    }//end getCompression()

    /**
     * This method returns the type of Encoding that was used on this
     * EncodedTextMessage object.
     *
     * @return ; an EncodingType that was used on this particular text
     *           (e.g. BASE64).
     */
    public EncodingType getEncoding(){
        return this.encoding;
    }//end getEncoding()

    /**
     * Decodes a text constant by XOR-ing each character with a five-character key.
     *
     * @param encoded ; the encoded text
     * @return ; the decoded, interned text
     */
    private static String decode(String encoded){
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length){
            int key;
            switch(index % 5){
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }//end decode(String encoded)

    /** Stores the text value (e.g. compressed bytes) */
    private String text;
    /** Stores the CompressionType value (e.g. GZIP, BZIP, etc) */
    private CompressionType compression = CompressionType.NONE;
    /** Stores the EncodingType value (e.g. BASE64, etc) */
    private EncodingType encoding = EncodingType.BASE64;
    /** Decoded text constants that no member of this class reads */
    private static final String RESERVED_TITLE = decode("");
    private static final String RESERVED_LABEL = decode("");
    private static final String RESERVED_NOTE = decode("");
    private static final String RESERVED_CAPTION = decode("");
    private static final String RESERVED_TEXT = decode("");
    private static final String[] COMMON_STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };
}//end EncodedTextMessage
