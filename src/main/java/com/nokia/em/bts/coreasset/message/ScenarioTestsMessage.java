package com.nokia.em.bts.coreasset.message;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.btstests.BtsScenarioTask;
import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * This class extends the BaseMessage class. ScenarioTestsMessage are a container
 * for all set of tests ran within a BTS scenario. Each test entry
 * contains a name, a number of times to run the test and if enabled.
 */
public class ScenarioTestsMessage extends BaseMessage {
    /**
     * The constructor extends the BaseMessage(int id)
     * */
    public ScenarioTestsMessage(int id, String name, int howMany, boolean isEnabled){
        super(id);
        this.name = name;
        this.count = howMany;
        this.enabled = isEnabled;
        this.test = new BtsScenarioTask(name, howMany, isEnabled);
        this.tests = new Vector(10);
        tests.addElement(test);
    }//end ScenarioTestsMessage(int id, String name, int howMany, boolean isEnabled)

    /**
     * The constructor extends the BaseMessage(int id) and has a Node object whose
     * owner document contains the scenario tests. Then the constructor stores
     * all these elements into BtsScenarioTask objects and adds them to a vector.
     *
     * @param id ; an Int that is used as an identifier for this particular
     *            ScenarioTestsMessage object
     * @param node ; a Node object whose owner document holds the scenario tests
     * @throws Exception ; an Exception is thrown when an entry of a scenario test
     *                     has no value or the amount of test can not be parsed.
     */
    public ScenarioTestsMessage(int id, Node node) throws Exception{
        super(id);
        this.name = COMMON_STRINGS[6];
        this.count = -1;
        this.enabled = false;
        this.tests = new Vector(10);
        this.test = null;

        NodeList testsList = node.getOwnerDocument().getElementsByTagName(COMMON_STRINGS[3]);

        try{
            if(testsList.getLength() == 0){
                return;
            }
            for(int k = 0;k<testsList.getLength();k++){
                Node tests = testsList.item(k);
                if(tests.hasChildNodes()) {

                    NodeList testEntry = tests.getChildNodes();
                    this.test = null;
                    this.count = -1;
                    this.enabled = false;
                    this.name = COMMON_STRINGS[4];

                    for(int i = 0;i<testEntry.getLength();i++) {
                        Node subTest = testEntry.item(i);

                        if (subTest.getNodeName().equals(COMMON_STRINGS[5])) {
                            this.name = subTest.getFirstChild().getNodeValue().trim();
                        }
                        else if (subTest.getNodeName().equals(COMMON_STRINGS[2])) {
                            this.count = Integer.parseInt(subTest.getFirstChild().getNodeValue().trim());
                        }
                        else if (subTest.getNodeName().equals(COMMON_STRINGS[7])) {
                            if (subTest.getFirstChild().getNodeValue().trim().equalsIgnoreCase(COMMON_STRINGS[1])) {
                                this.enabled = true;
                            }
                            else if (subTest.getFirstChild().getNodeValue().trim().equalsIgnoreCase(COMMON_STRINGS[0])) {
                                this.enabled = false;
                            }
                        }
                    }//end for loop
                    this.test = new BtsScenarioTask(name, count, enabled);
                    this.tests.addElement(test);
                }//end if(tests.hasChildNode())
            }//end for loop, k
        }catch(Exception e){
            throw e;
        }//end try/catch
    }//end ScenarioTestsMessage(int id, Node node)

    /**
     * This method returns each BtsScenarioTask object that is a task in the Vector
     * object
     *
     * @return ; a Vector object that contains a bunch of BtsScenarioTask objects
     */
    public Vector getTests(){
        return this.tests;
    } //end getTests()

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
                    key = 112;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }//end decode(String encoded)

    private BtsScenarioTask test;
    private int count;
    private String name;
    private boolean enabled;
    private final Vector tests;
    /** Decoded text constants that no member of this class reads */
    private static final String RESERVED_TITLE = decode("");
    private static final String RESERVED_HINT = decode("");
    private static final String RESERVED_TEXT = decode("");
    private static final String RESERVED_CAPTION = decode("");
    private static final String RESERVED_NOTE = decode("");
    private static final String RESERVED_LABEL = decode("");
    private static final String[] COMMON_STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
    };
}
