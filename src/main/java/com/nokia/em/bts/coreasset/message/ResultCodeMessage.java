/*
 * Maps a result string from XML to a fixed integer code, with -1 as the default. The constructor
 * uses the given node only to reach its owning document, then reads the first element with the
 * target tag name anywhere in that document. That element's text is compared exactly against four
 * known values, and each value gives its own code.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResultCodeMessage extends BaseMessage {

  public ResultCodeMessage(final int messageId, Node xmlNode)
      throws Exception {
    super(messageId);
    Document doc = xmlNode.getOwnerDocument();
    // The search covers the whole document, so the element found may lie outside the subtree of
    // xmlNode.
    NodeList list = doc.getElementsByTagName(ResultCodeMessage.tagNames[3]);
    try {
      if (list.getLength() > 0) {
        if (!list.item(0).hasChildNodes()) {
          // An empty element ends construction early and leaves resultCode at its initial -1.
          return;
        }
        // Only the first child's value is read, then trimmed. The comparisons below are
        // case-sensitive, and a value that matches none of them keeps -1.
        String encoded = 
              list.item(0).getFirstChild().getNodeValue().trim();

        if (encoded.equals(ResultCodeMessage.tagNames[2])) {
          resultCode = 36;
        }
        else if (encoded.equals(ResultCodeMessage.tagNames[4])) {
          resultCode = 86;
        }
        else if (encoded.equals(ResultCodeMessage.tagNames[0])) {
          resultCode = 68;
        }
        else if (encoded.equals(ResultCodeMessage.tagNames[1])) {
          resultCode = 146;
        }
      }
    }
    catch (Exception err) {
      throw err;
    }
  }

  public int getResultCode() {
    return resultCode;
  }

  private int resultCode = -1;

  /*
   * XML parser stuff
   */
  private static final String tagAttribute;
  private static final String tagValueOk;
  private static final String tagValueAlt;
  private static final String tagValueOther;
  private static final String tagValueNone;
  private static final String[] tagNames;

  static {
      // obfuscated constants, decoded in the order they are assigned below
      String[] literals = { "", "", "", "", "", "", "", "", "", "" };
      String[] c = new String[literals.length];
      for (int n = 0; n < literals.length; n++) {
          char[] ca = literals[n].toCharArray();
          int m = 0;
          while (m < ca.length) {
              int key;
              // Keys cycle over five positions, so a character at index 6 is XORed with 77.
              switch (m % 5) {
                  case 0:
                      key = 21;
                      break;
                  case 1:
                      key = 77;
                      break;
                  case 2:
                      key = 120;
                      break;
                  case 3:
                      key = 59;
                      break;
                  default:
                      key = 102;
                      break;
              }
              ca[m] ^= key;
              m++;
          }
          c[n] = new String(ca).intern();
      }
      tagValueAlt = c[0];
      tagValueNone = c[1];
      tagValueOther = c[2];
      tagAttribute = c[3];
      tagValueOk = c[4];
      tagNames = new String[] { c[5], c[6], c[7], c[8], c[9] };
  }
}
