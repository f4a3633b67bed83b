package com.nokia.em.bts.coreasset.message;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceDetails;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceEntry;
import com.nokia.em.bts.coreasset.scenario.licencemanagement.LicenceLimits;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlLoader;

/**
 * Licencing message parser
 */
public class LicenceMessage extends BaseMessage {

    /**
     * Date format used in parsing
     */
    private static final SimpleDateFormat dateFormat;

    /**
     * Licence type
     */
    private int licenceType;

    /**
     * List of parsed licence entries (ArrayList of LicenceEntry)
     */
    private List entries;

    /**
     * Logger
     */
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Decoded string table
     */
    private static final String[] strings;

    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
        dateFormat = new SimpleDateFormat(strings[38]);
    }

    /**
     * Decodes an entry of the string table by XOR-ing each character with a
     * key that repeats every five characters.
     * 
     * @param value
     *            Encoded string
     * @return Decoded, interned string
     */
    private static String decode(final String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 74;
                break;
            case 1:
                key = 26;
                break;
            case 2:
                key = 68;
                break;
            case 3:
                key = 120;
                break;
            default:
                key = 55;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs a new LicenceMessage by parsing the XML data stored in the DOM 
     * node tree with the specified root node.
     * 
     * @param logLevel
     *            Log level
     * @param rootNode
     *            DOM node tree holding the XML data
     * @throws Exception
     */
    public LicenceMessage(final int logLevel, final Node rootNode)
            throws Exception {
        super(logLevel);

        // Pass the loaded XML data to the base message
        setMessageContent(XmlLoader.serialize(rootNode));

        // Initialize array of licence entries
        this.entries = new ArrayList();
        this.licenceType = -1;

        // Parse licence message
        NodeList elements = rootNode.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++) {
            if (elements.item(i).getNodeName().compareTo(strings[18]) == 0) {
                
                // Handle licence type
                Node licType = elements.item(i).getFirstChild();
                if (licType != null) {
                    String value = licType.getNodeValue().trim();
                    if (value.compareTo(strings[14]) == 0) {
                        this.licenceType = 36;
                    } else if (value.compareTo(strings[15]) == 0) {
                        this.licenceType = 77;
                    } else if (value.compareTo(strings[13]) == 0) {
                        this.licenceType = 78;
                    } else if (value.compareTo(strings[16]) == 0) {
                        this.licenceType = 83;
                    }
                    continue;
                }
            }
            if (elements.item(i).getNodeName().compareTo(strings[20]) == 0) {
                
                // Handle licence entry
                LicenceEntry entry = new LicenceEntry();
                NodeList childNodes = elements.item(i).getChildNodes();
                for (int entryItemIdx = 0; entryItemIdx < childNodes
                        .getLength(); entryItemIdx++) {
                    
                    // Handle licence limit details
                    Node node = childNodes.item(entryItemIdx);
                    if (node.getNodeName().compareTo(strings[12]) == 0) {
                        LicenceDetails licenceDetails = parseDetails(node
                                .getChildNodes());
                        entry.setDetails(licenceDetails);
                    } else if (node.getNodeName().compareTo(strings[19]) == 0) {

                        // Handle licence limits
                        LicenceLimits limits = parseLimits(node.getChildNodes());
                        entry.setLimits(limits);
                    }
                }
                this.entries.add(entry);
            } else {
                if (elements.item(i).getNodeType() != Node.TEXT_NODE) {
                    throw new InstantiationException(strings[17]);
                }
            }
        }
    }

    /**
     * Gets the type of the licence.
     * 
     * @return Licence type
     */
    public final int getLicenceType() {
        return this.licenceType;
    }

    /**
     * Gets the list of parsed licence entries.
     * 
     * @return Array of licence entries
     */
    public final LicenceEntry[] getEntries() {
        return (LicenceEntry[]) this.entries.toArray(new LicenceEntry[] {});
    }

    /**
     * Parses the licence limit details.
     * 
     * @param detailNodes
     *            XML DOM node tree holding the XML data representing the licence
     *            limit details
     * @return Parsed licence limitation details
     */
    private LicenceDetails parseDetails(final NodeList detailNodes) {
        LicenceDetails details = new LicenceDetails();
        for (int i = 0; i < detailNodes.getLength(); i++) {
            try {
                Node node = detailNodes.item(i);
                if (node.getFirstChild() != null) {
                    if (node.getNodeName().compareTo(strings[31]) == 0) {
                        details.setId(node.getFirstChild().getNodeValue()
                                .trim());
                    } else if (node.getNodeName().compareTo(strings[27])==0) {
                        
                        // Obtain licence item's start date
                        String date=node.getFirstChild().getNodeValue().trim();
                        
                        // Only the first 14 characters are parsed
                        details.setStartDate(dateFormat.parse(date.substring(0,14)));
                    } else if (node.getNodeName().compareTo(strings[30]) == 0) {

                        // Obtain licence item's end date
                        String date = node.getFirstChild().getNodeValue().trim();

                        // Only the first 14 characters are parsed
                        details.setEndDate(dateFormat.parse(date
                                .substring(0, 14)));
                    } else if (node.getNodeName().compareTo(strings[32]) == 0) {

                        // Obtain licence item's expiry date
                        String date = node.getFirstChild().getNodeValue();

                        if (date == null) {
                            continue;
                        }

                        // Only the first 14 characters are parsed
                        date = date.trim();
                        details.setExpiryDate(dateFormat.parse(date.substring(0,
                                14)));
                    } else if (node.getNodeName().compareTo(strings[29]) == 0) {

                        // Get the number of licences
                        String number = node.getFirstChild().getNodeValue()
                                .trim();

                        // Store the number of licences
                        details
                                .setCount((long) Integer.parseInt(number));
                    } else if (node.getNodeName().compareTo(strings[34]) == 0) {

                        // Get the number of slots
                        String number = node.getFirstChild().getNodeValue()
                                .trim();

                        // Store the number of slots
                        details.setSlots(Integer.parseInt(number));
                    }
                }
            } catch (ParseException e) {
                logger.error(strings[28], e);
            } catch (Exception e) {
                logger.error(strings[33], e);
            }
        }
        return details;
    }

    /**
     * Parses the licence limits.
     * 
     * @param limitNodeList
     *            XML DOM node tree holding the XML data representing the licence
     *            limit.
     * @return Parsed licence limits
     */
    private LicenceLimits parseLimits(final NodeList limitNodeList) {
        LicenceLimits request = new LicenceLimits();

        for (int i = 0; i < limitNodeList.getLength(); i++) {
            try {
                Node node = limitNodeList.item(i);
    
                if (node.hasChildNodes()) {
                    String name = node.getNodeName();
                    String value = node.getFirstChild().getNodeValue().trim();
    
                    if (name.compareTo(strings[7]) == 0) {
                        request.setLimit(Long.parseLong(value));
                    } else if (name.compareTo(strings[1]) == 0) {
                        request.setName(value);
                    } else if (name.compareTo(strings[6]) == 0) {
                        request.setMode(parseMode(value));
                    } else if (name.compareTo(strings[3]) == 0) {
                        request.setThreshold(Long.parseLong(value));
                    } else if (name.compareTo(strings[11]) == 0) {
                        request.setMinimum(Long.parseLong(value));
                    } else if (name.compareTo(strings[5]) == 0) {
                        request.setMaximum(Long.parseLong(value));
                    } else if (name.equals(strings[10])) {
                        request.setLevel(parseLevel(value));
                    } else {
                        logger.error(strings[2]
                                + name + strings[0]);
                    }
                } else {
                    
                    // Non processed nodes have child nodes. 
                    // This node is without child nodes, and thus is to be ignored
                    logger.debug(strings[8]
                            + node.getNodeName() + strings[9]);
                }
            } catch (Exception e) {
                logger.error(strings[4], e);
            }
        }
        return request;
    }

    /**
     * Helper method to parse the limit mode.
     * 
     * @param value
     *            Limit mode
     * @return Parsed limit mode
     */
    private int parseMode(final String value) {
        int mode = -1;
        if (value.equalsIgnoreCase(strings[35])) {
            mode = 1;
        } else if (value.equalsIgnoreCase(strings[37])) {
            mode = 2;
        } else if (value.equalsIgnoreCase(strings[36])) {
            mode = 3;
        }
        return mode;
    }

    /**
     * Helper method to parse the alarm level.
     * 
     * @param value
     *            Alarm level
     * @return Parsed alarm level
     */
    private int parseLevel(final String value) {
        int level = -1;
        if (value.equals(strings[21])) {
            level = 1;
        } else if (value.equals(strings[22])) {
            level = 2;
        } else if (value.equals(strings[23])) {
            level = 3;
        } else if (value.equals(strings[24])) {
            level = 4;
        } else {
            logger.error(strings[26]
                    + value + strings[25]);
        }

        return level;
    }
}
