package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * This class extends the BaseMessage class. Numeric Value Messages simply are
 * a container for long numerical value. getValue can be used to get the
 * long value from a numerical value message.
 */
public class NumericValueMessage extends BaseMessage {
    /**
     * The constructor extends the BaseMessage(int id)
     * */
    public NumericValueMessage(int id, long value){
        super(id);
        this.value = value;
    }//end NumericValueMessage(int id, long value)

    /**
     * The constructor extends the BaseMessage(int id) and has a Node object that
     * contains the long value
     *
     * @param id ; an Int that is used as an identifier for this particular
     *            NumericValueMessage object
     * @param node ; a Node object that contains the long value
     * @throws Exception ; an Exception is thrown when the long value can not be
     *                     parsed properly (when the parseLong line throws an
     *                     Exception).
     */
    public NumericValueMessage(int id, Node node) throws Exception{
        super(id);

        String tempValue = COMMON_STRINGS[1];
        try{
            this.value = -1;

            NodeList nodeList = node.getChildNodes();
            for(int i=0; i<nodeList.getLength(); i++){
                try{
                    if(nodeList.item(i).getFirstChild() == null){
                        continue;
                    }
                }catch(Exception e){
                    throw e;
                }
                if(nodeList.item(i).getNodeName().equals(COMMON_STRINGS[2])){
                    try{
                        tempValue = nodeList.item(i).getFirstChild().getNodeValue().trim();
                        this.value = Long.parseLong(tempValue);
                    }catch(Exception e){
                        throw new Exception(COMMON_STRINGS[0]+tempValue+COMMON_STRINGS[3]);
                    }
                }
            }
        }catch(Exception e){
            throw e;
        }
    }//end NumericValueMessage(int id, Node node)

    /**
     * This method returns the long value of this particular
     * NumericValueMessage object
     *
     * @return ; a long value for this particular NumericValueMessage object
     */
    public final long getValue(){
        return this.value;
    }//end getValue()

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
                    key = 47;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }//end decode(String encoded)


    private long value;
    /** Decoded text constant that no member of this class reads */
    private static final String TAG_NAME = decode("");
    private static final String[] COMMON_STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
}
