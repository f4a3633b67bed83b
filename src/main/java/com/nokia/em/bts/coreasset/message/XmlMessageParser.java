/*
 * Turns a received text message into a typed Message object. The constructor prepares one DOM
 * builder with validation on and with external entities, external DTD loading and XInclude turned
 * off, and parse reuses that builder under a lock. parse checks the root element name, reads three
 * integer ids from a header child, then walks the root's other children and builds a message from
 * the first child whose name matches one of the lookup texts. Every element name, log text and
 * exception text comes from the strings table, which the static initializer fills by running each
 * stored entry through decode before any instance exists. Parse and lookup failures are logged and
 * surfaced as InstantiationException.
 */
package com.nokia.em.bts.coreasset.message;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

import com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams.ConfigNodeMessage;
import com.nokia.em.bts.coreasset.scenario.getbtsinfodata.GetBtsInfoResponse;
import com.nokia.em.bts.rp.master.connection.MessageParser;
import com.nokia.em.bts.rp.master.connection.ReceivedMessage;
import com.nokia.em.bts.rp.master.message.Message;

/**
 * Message parser that creates messages based on an XML string parameter.
 */
public class XmlMessageParser implements MessageParser {

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final Logger logger = Logger.getLogger(this.getClass());
    
    /**
     * Stays null if the factory rejects a feature or cannot create a builder; parse then fails on
     * first use with a NullPointerException, which its generic handler turns into an
     * InstantiationException.
     */
    private DocumentBuilder documentBuilder;
    /**
     * All three callbacks return without throwing, so warnings and the validation errors reported
     * because setValidating is on are dropped and the parse goes on; a fatal well-formedness error
     * still ends the parse with the SAXParseException handled in parse.
     */
    private final ErrorHandler errorHandler = new ErrorHandler() {
        
        @Override
        public void warning(SAXParseException ex) {
        }
        
        @Override
        public void fatalError(SAXParseException ex) {
        }
        
        @Override
        public void error(SAXParseException ex) {
        }
    };
    /**
     * Answers every external entity or DTD lookup with an empty input, so a DOCTYPE that names an
     * outside file is read as empty text instead of being fetched.
     */
    private final EntityResolver entityResolver = new EntityResolver() {
        
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }
    };
    
    /** Creates a new instance of XmlMessageParser */
    public XmlMessageParser() {
        // A new factory is made for each instance; the settings below apply only to the builder
        // created from it.
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setValidating(true);
        
        // Any feature the platform parser does not support raises ParserConfigurationException,
        // which skips the remaining steps and leaves documentBuilder unset.
        try {
            // received messages must not pull in external entities or DTDs
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Secure processing also makes the parser apply its processing limits, such as caps on
            // entity expansion.
            documentBuilderFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            documentBuilderFactory.setXIncludeAware(false);
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            // Handler and resolver are set on the builder after it is made, because the factory
            // has no setters for them.
            documentBuilder.setErrorHandler(errorHandler);
            documentBuilder.setEntityResolver(entityResolver);
            
        } catch (ParserConfigurationException ex) {
            // The failure is only logged: construction still completes, and the problem shows up
            // later when parse uses the missing builder.
            logger.error(strings[84], ex);
        }
    }

    /**
     * Creates a message based on an XML string.
     * 
     * @param   requestMessage  Message received from the connection
     * @return  Message object or null if the document holds no known message
     */
    public synchronized Message parse(ReceivedMessage requestMessage)
            throws InstantiationException {
        // Stays null when the root name does not match or no child is recognized, and that null is
        // what the method then returns. The method is synchronized because the single
        // DocumentBuilder is shared, and a DocumentBuilder must not be used by two threads at
        // once.
        Message responseMessage = null;

        // Zero marks an id the header did not supply; a messageId still zero or negative when a
        // recognized child is found makes the call fail below.
        int messageId = 0;
        int responseId = 0;
        int originatorId = 0;

        try {
            InputSource inputSource = new InputSource(new StringReader(requestMessage.getContent()));
            org.w3c.dom.Document document = documentBuilder.parse(inputSource);
            org.w3c.dom.Element documentElement = document.getDocumentElement();
            
            // Any other root name skips all further parsing and returns null without logging.
            if (documentElement.getNodeName().compareTo(strings[17]) == 0) {
                org.w3c.dom.NodeList documentNodes = documentElement.getChildNodes();
                
                // Children are visited in document order, so the header must come before the body
                // element; a body seen first is built while messageId is still zero, and the call
                // fails.
                for ( int inx = 0; inx < documentNodes.getLength(); inx++ ) {
                    
                    if (documentNodes.item(inx).getNodeName().compareTo(strings[55]) == 0) {
                        org.w3c.dom.NodeList headerNodes = documentNodes.item(inx).getChildNodes();
                        
                        for ( int inx2 = 0; inx2 < headerNodes.getLength(); inx2++ ) {
                            
                            // Each id is the trimmed text of the element's first child; for
                            // example, a child holding " 42 " gives 42. A repeated element
                            // overwrites the earlier value. An empty element has no first child,
                            // and a non-numeric text makes parseInt throw; both end in
                            // InstantiationException through the generic handler.
                            if (headerNodes.item(inx2).getNodeName().compareTo(strings[33]) == 0) {
                                messageId = Integer.parseInt(headerNodes.item(inx2).getFirstChild().getNodeValue().trim());
                                
                            } else if (headerNodes.item(inx2).getNodeName().compareTo(strings[13]) == 0) {
                                responseId = Integer.parseInt(headerNodes.item(inx2).getFirstChild().getNodeValue().trim());
                                
                            } else if (headerNodes.item(inx2).getNodeName().compareTo(strings[23]) == 0) {
                                originatorId = Integer.parseInt(headerNodes.item(inx2).getFirstChild().getNodeValue().trim());
                            }
                        }
                        // The header itself is never turned into a message, so control moves on to
                        // the next sibling.
                        continue;
                    }
                    
                    // Names are compared exactly and case-sensitively. compareTo(...) == 0 and
                    // equals give the same test here, and only the first matching branch runs.
                    String nodeName = documentNodes.item(inx).getNodeName();
                    Node node = documentNodes.item(inx);
                    
                    if (nodeName.compareTo(strings[39]) == 0) {
                        // Most constructors receive the element node, so each message type reads
                        // its own body. Only messageId is passed in; the other ids are set
                        // afterward.
                        responseMessage = new ChildValueMessage(messageId, node);
                        
                    } else if (nodeName.compareTo(strings[80]) == 0) {
                        responseMessage = new AssetRequestMessage(messageId, node);
                        
                    } else if (nodeName.compareTo(strings[77]) == 0) {
                        responseMessage = new AssetStatusMessage(messageId, node);
                        
                    } else if (nodeName.compareTo(strings[12]) == 0) {
                        responseMessage = new CoreAssetFileTransferMessage(messageId, node);
                        
                    } else if (nodeName.compareTo(strings[65]) == 0) {
                        responseMessage = new ScenarioCreatedMessage(messageId, node);
                        
                    } else if (nodeName.compareTo(strings[59]) == 0) {
                        responseMessage = new ScenarioAckStatusMessage(messageId, node);
                        
                    } else if (nodeName.compareTo(strings[69]) == 0) {
                        responseMessage = new AssetTypeMessage(messageId, node);
                        
                    } else if (nodeName.compareTo(strings[6]) == 0) {
                        responseMessage = new CoreAssetMessage( messageId, node);
                        
                    } else if (nodeName.compareTo(strings[64]) == 0) {
                        responseMessage = new HwConfigResponse( messageId, node);
                        
                    } else if (nodeName.compareTo(strings[27]) == 0) {
                        responseMessage = new ScenarioProgressMessage( messageId, node);
                        
                    } else if (nodeName.compareTo(strings[22]) == 0) {
                        responseMessage = new ValueMessage( messageId, node);
                        
                    } else if (nodeName.compareTo(strings[31]) == 0) {
                        responseMessage = new FloatParamMessage( messageId, node);
                        
                    } else if (nodeName.compareTo(strings[20]) == 0) {
                        responseMessage = new ElementCodeMessage( messageId, node);
                        
                    } else if (strings[82].equals(nodeName)) {
                        responseMessage = new DocumentStatusMessage(messageId, node);
                        
                    } else if (strings[61].equals(nodeName)) {
                        responseMessage = new DocumentAltStatusMessage(messageId, node);
                        
                    } else if (strings[21].equals(nodeName)) {
                        responseMessage = new IntegerValueMessage( messageId, node);
                        
                    } else if (strings[16].equals(nodeName)) {
                        responseMessage = new NumericValueMessage( messageId, node);
                        
                    } else if (strings[38].equals(nodeName)) {
                        responseMessage = new StatusMessage( messageId, node);
                        
                    } else if (strings[70].equals(nodeName)) {
                        responseMessage = new TestStatusMessage( messageId, node);
                        
                    } else if (strings[67].equals(nodeName)) {
                        responseMessage = new TestEventMessage(messageId, node);
                        
                    } else if (strings[56].equals(nodeName)) {
                        responseMessage = new ScenarioTestsMessage(messageId, node);
                        
                    } else if (strings[25].equals(nodeName)) {
                        responseMessage = new DeviceInfoMessage( messageId, node);
                        
                    } else if (strings[26].equals(nodeName)) {
                        responseMessage = new FileListMessage( messageId, node);
                        
                    } else if (strings[30].equals(nodeName)) {
                        responseMessage = new ChildStatusMessage( messageId, node);
                        
                    } else if (strings[62].equals(nodeName)) {
                        responseMessage = new LicenceMessage( messageId, node);
                        
                    } else if (strings[28].equals(nodeName)) {
                        responseMessage = new CellTypeMessage( messageId, node);
                        
                    } else if (strings[71].equals(nodeName)) {
                        responseMessage = new ElementStateMessage( messageId, node);
                        
                    } else if (strings[57].equals(nodeName)) {
                        responseMessage = new ScenarioReportMessage( messageId, node);
                        
                    } else if (strings[72].equals(nodeName)) {
                        responseMessage = new FlagMessage( messageId, node);
                        
                    } else if (strings[75].equals(nodeName)) {
                        responseMessage = new AntennaStateMessage( messageId, node);
                        
                    } else if (strings[14].equals(nodeName)) {
                        responseMessage = new ResultCodeMessage( messageId, node);
                        
                    } else if (strings[43].equals(nodeName)) {
                        responseMessage = new AlarmMessage( messageId, node);
                        
                    } else if (strings[40].equals(nodeName)) {
                        responseMessage = new FileTransferMessage( messageId, node);
                        
                    } else if (strings[34].equals(nodeName)) {
                        responseMessage = new CoreAssetValueMessage( messageId, node);
                        
                    } else if (strings[78].equals(nodeName)) {
                        responseMessage = new CoreAssetSettingsMessage( messageId, node);
                        
                    } else if (strings[8].equals(nodeName)) {
                        responseMessage = new EncodedTextMessage( messageId, node);
                        
                    } else if (strings[76].equals(nodeName)) {
                        responseMessage = new CompressedTextMessage( messageId, node);
                        
                    } else if (strings[41].equals(nodeName)) {
                        responseMessage = new HwEntryListMessage( messageId, node);
                        
                    } else if (strings[66].equals ( nodeName )) {
                        // These few types take only the id, and the element's content is not used.
                        responseMessage = new EmptyMessage( messageId );
                        
                    } else if (strings[49].equals ( nodeName )) {
                        responseMessage = new IdMessage( messageId );
                        
                    } else if (strings[0].equals(nodeName)) {
                        responseMessage = new NameMessage( messageId, node);
                        
                    } else if (strings[52].equals ( nodeName )) {
                        responseMessage = new ToggleMessage( messageId );
                        
                    } else if (strings[15].equals ( nodeName )) {
                        responseMessage = new CodeMessage( messageId );
                        
                    } else if (strings[35].equals ( nodeName )) {
                        responseMessage = new NodeHolderMessage( messageId, node);
                        
                    } else if (strings[9].equals ( nodeName )) {
                        responseMessage = new ResultReport( messageId, node);
                        
                    } else if (strings[24].equals ( nodeName )) {
                        responseMessage = new OffResponse(messageId, node);
                        
                    } else if (strings[47].equals ( nodeName )) {
                        responseMessage = new ResponseMessage(messageId, node);
                        
                    } else if (strings[46].equals ( nodeName )) {
                        responseMessage = new StatusResponse( messageId, node);
                        
                    } else if (strings[50].equals ( nodeName )) {
                        responseMessage = new TechLogFilesMessage( messageId, node);
                        
                    } else if (strings[19].equals ( nodeName )) {
                        responseMessage = new CoreAssetConfigMessage( messageId, node);
                        
                    } else if (strings[79].equals ( nodeName )) {
                        responseMessage = new CoreAssetInfoMessage( messageId, node);
                        
                    } else if (strings[1].equals ( nodeName )) {
                        responseMessage = new NodeMessage( messageId, node);
                        
                    } else if (strings[51].equals ( nodeName )) {
                        responseMessage = new ParameterMessage( messageId, node);
                        
                    } else if (strings[45].equals ( nodeName )) {
                        responseMessage = new ScenarioInfoMessage( messageId, node);
                        
                    } else if (strings[60].equals ( nodeName )) {
                        responseMessage = new ConfigNodeMessage( messageId, node);
                        
                    } else if (strings[18].equals ( nodeName )) {
                        responseMessage = new RaeConfigMessage( messageId, node);
                        
                    } else if (strings[5].equals ( nodeName )) {
                        responseMessage = new AntennaRaeMessage( messageId, node);
                        
                    } else if (strings[74].equals ( nodeName )) {
                        responseMessage = new ItemListMessage( messageId, node);
                        
                    } else if (strings[54].equals ( nodeName )) {
                        responseMessage = new CoreAssetEntryMessage( messageId, node);
                        
                    } else if (strings[53].equals ( nodeName )) {
                        responseMessage = new ItemValueMessage( messageId, node);
                        
                    } else if (strings[63].equals ( nodeName )) {
                        responseMessage = new ScenarioAckMessage( messageId );
                        
                    } else if (strings[58].equals ( nodeName )) {
                        responseMessage = new CoreAssetCodeMessage( messageId, node);
                        
                    } else if (strings[73].equals ( nodeName )) {
                        // This is a second class named NodeMessage from another package, written
                        // out in full so it does not clash with the NodeMessage of this package
                        // used above.
                        responseMessage = new com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams.NodeMessage( messageId, node);
                        
                    } else if (strings[10].equals ( nodeName )) {
                        responseMessage = new ScenarioResponse( messageId, node);
                        
                    } else if (strings[44].equals ( nodeName )) {
                        responseMessage = new GetBtsInfoResponse(messageId, node);
                        
                    } else {
                        // An unrecognized name is only traced, and the loop goes on with
                        // responseMessage still null, so a later sibling can still match.
                        logger.trace(new StringBuilder(strings[11]).append(nodeName).append(strings[37]).toString());
                    }
                    
                    // The first recognized child ends the loop either way: it is returned, or the
                    // call fails.
                    if (responseMessage != null) {
                        
                        // responseId and originatorId may stay zero; only messageId must be
                        // positive.
                        if (messageId > 0) {
                            responseMessage.setResponseId(responseId);
                            responseMessage.setOriginatorId(originatorId);
                            // 401 is the HTTP status for an unauthorized request
                            responseMessage.setUnauthorized ( requestMessage.getStatusCode() == 401 );
                            return responseMessage;
                            
                        } else {
                            logger.error(strings[48]);
                            // This exception is caught by the catch (Exception) clause below,
                            // which logs it and throws a new InstantiationException holding its
                            // text.
                            throw new InstantiationException(strings[36]);
                        }
                    }
                }
            }
            
        } catch (org.xml.sax.SAXParseException ex) {
            // SAXParseException is caught before SAXException because it is a subclass; this
            // branch adds the line number and system id of the error to the logged text.
            String parserMsg = new StringBuilder(strings[3]).append(ex.getLineNumber()).append(
                    strings[81]).append(ex.getSystemId()).toString();
            
            logger.error(new StringBuilder(strings[68]).append(parserMsg).toString());
            throw new InstantiationException(new StringBuilder(strings[42]).append(ex).append("").toString());
            
        } catch (org.xml.sax.SAXException ex) {
            // Other SAX failures, such as an exception raised from a callback, land here, and
            // their stack trace is logged.
            logger.error(strings[2], ex);
            throw new InstantiationException(new StringBuilder(strings[4]).append(ex).append("").toString());
            
        } catch (Exception ex) {
            // Catches runtime failures from header parsing, from the message constructors and from
            // a missing builder, plus the exception thrown above for a non-positive id.
            logger.error(strings[7], ex);
            throw new InstantiationException(new StringBuilder(strings[32]).append(ex).append("").toString());
            
        }catch (Throwable th) {
            // Errors such as OutOfMemoryError are converted too, so callers only ever see
            // InstantiationException from this method.
            logger.error(strings[83],th);
            throw new InstantiationException(new StringBuilder(strings[29]).append(th).append("").toString());
            
        }
        // Reached when the root name differs or no child matched; the caller gets null.
        return responseMessage;
    }
    
    private static final String firstSpareText;
    private static final String secondSpareText;
    private static final String thirdSpareText;
    private static final String fourthSpareText;
    private static final String fifthSpareText;
    
    /**
     * Lookup table for the element names, log texts and exception texts used in parse, indexed 0
     * to 84.
     */
    private static final String[] strings;

    static {
        thirdSpareText = decode("");
        fifthSpareText = decode("");
        fourthSpareText = decode("");
        secondSpareText = decode("");
        firstSpareText = decode("");

        // Holds exactly 85 entries, eight rows of ten and one of five, matching the size of
        // decoded. Fewer would make the loop below throw ArrayIndexOutOfBoundsException while the
        // class loads.
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "" };
        String[] decoded = new String[85];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        // The field is assigned only after every entry is decoded, so the table is complete before
        // parse can read it.
        strings = decoded;
    }

    /** Reverses the XOR scrambling applied to the stored texts. */
    private static String decode(String text) {
        // toCharArray returns a copy, so the argument string is left unchanged.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask cycles with period five over the positions. Index 0 uses 4; index 7 gives 7
            // % 5 = 2 and so uses mask 76. Because XOR is its own inverse, running decode on its
            // own output restores the input.
            switch (index % 5) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // intern returns the pooled instance, so equal texts share one object.
        return new String(chars).intern();
    }
}
