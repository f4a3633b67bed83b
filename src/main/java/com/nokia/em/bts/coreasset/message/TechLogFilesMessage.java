/*
 * Builds a message from an XML DOM node: the node is serialized as the message content, then each
 * direct child with the container tag is scanned for entry elements, whose file-name and numeric
 * children become TechLogFile objects in a list exposed by the getter. Tag names and log texts
 * come from a static array filled through decode at class load. Failures inside one entry are
 * logged and skipped, so the other entries are still collected.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFile;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlLoader;

public class TechLogFilesMessage extends BaseMessage {

  /**
   * Filled only by the constructor; the getter returns this list itself, so callers share and can
   * change it.
   */
  private java.util.List<TechLogFile> techLogFiles = new ArrayList<TechLogFile>();
  
  public java.util.List<TechLogFile> getTechLogFiles() { return this.techLogFiles; }
  
  private Logger log = Logger.getLogger(this.getClass());
  
  /**
   * Indexes as used below: 0 entry tag, 2 container tag, 4 file-name tag, 5 numeric tag; 1, 3, 6
   * and 7 are log texts.
   */
  private final static String[] tagNames = {
      decode(new String(new char[]{135,253,226})), 
      decode(new String(new char[]{162,205,180,155,171,140,159,137,173,152,162,138,221,164,240,209,220,145,177,147,221,173,137,145,176,156,240})),
      decode(new String(new char[]{139,237,187,249,220,217,203,232,177})),
      decode(new String(new char[]{173,212,184,216,212,216,215,253,208})),
      decode(new String(new char[]{222,252,147,185,190,184,192,219})),
      decode(new String(new char[]{192,215,136,143,157,167,136,232,209})),
      decode(new String(new char[]{209,255,172,145,145,184,175,215,172,177,220,254})),
      decode(new String(new char[]{174,211,173,209,220,214,220,221,152,171,145,254,156,180,219,217,254,140,140,179,235,240})),
  };
  
  private final static String reservedString1 = decode(new String(new char[]{222,175,235}));
  private final static String reservedString2 = decode(new String(new char[]{162,190,185}));
  private final static String reservedString3 = decode(new String(new char[]{177,247,187}));
  private final static String reservedString4 = decode(new String(new char[]{192,175,192}));

  // XORs each character with a five-element repeating key
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends on the position modulo 5, so index 7 gives 7 % 5 = 2 and key 90.
      switch (i % 5) {
        case 0:
          key = 119;
          break;
        case 1:
          key = 49;
          break;
        case 2:
          key = 90;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 39;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the canonical pooled instance for equal text; lookups below still compare
    // with equals.
    return new String(chars).intern();
  }
  
    public TechLogFilesMessage(
            int messageId, Node node) throws Exception {
      
      super(messageId);
      
      // The whole node is stored before parsing, so the content is kept even when no entry is
      // found.
      this.setMessageContent(XmlLoader.serialize(node));
      
      NodeList msgChildNodeList = node.getChildNodes();
      
      for(int i=0;i < msgChildNodeList.getLength();i++) {
        Node msgChild = msgChildNodeList.item(i);
        // Every matching container contributes entries; other children are ignored.
        if(msgChild.getNodeName().equals(tagNames[2])) {
       
            NodeList msgChildListChildNodes = msgChild.getChildNodes();
            for(int j=0; j<msgChildListChildNodes.getLength(); j++) {
              // The try sits inside the entry loop, so a bad entry is logged and the next one is
              // still read.
              try {
                Node msgChildListElement = msgChildListChildNodes.item(j);
                if(msgChildListElement.getNodeName().equals(tagNames[0])) {
                  NodeList paramChildList = msgChildListElement.getChildNodes();
                  String filename = null;
                  // Defaults: no file name means the entry is dropped, while a missing number
                  // leaves 0; a repeated tag overwrites the earlier value.
                  double param = 0;
                  for(int k=0; k<paramChildList.getLength();k++) {
                    Node n = paramChildList.item(k);
                    // Text nodes and empty elements have no children, so whitespace is skipped
                    // without being logged.
                    if(n.hasChildNodes()) {
                        if(n.getNodeName().equals(tagNames[4])) {
                          filename = n.getFirstChild().getNodeValue().trim();
                        }
                   
                        else if(n.getNodeName().equals(tagNames[5])) {
                          
                          // " 2.5 " is trimmed and parsed to 2.5; non-numeric text throws
                          // NumberFormatException, caught below, dropping the entry.
                          param = Double.valueOf(n.getFirstChild().getNodeValue().trim());
                          
                        }
                        else {
                          // Unknown children with content are logged with the child's name, and
                          // parsing goes on.
                          this.log.error(
                                  tagNames[1]+n.getNodeName());
                        }
                      
                    }
                    
                  }

                 // an entry is only recorded when a file name was found
                 if(filename != null) {
                   
                   this.log.trace(new StringBuilder(tagNames[3]).append(filename).append(tagNames[6]).append(param).toString());
                   
                   
                   // Entries are appended in document order.
                   this.techLogFiles.add(new TechLogFile(filename, param));
                 }
                  
                }
              
              
              } catch(Exception e) {
                this.log.error(tagNames[7],e);
              }
            }
          
      }

      }
    
    
    
    }
}
