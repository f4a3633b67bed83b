/*
 * Builds an antenna message from the child elements of an XML node, keeping a mode and a target in
 * a RaeParameters holder. The constructor fills that holder. The getters derive a numeric code
 * from the mode, and use that code and the target to decide whether a target applies. All tag and
 * value strings come from one table built once in the static initializer, so parsing and the
 * checks compare against the same interned strings.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement.RaeParameters;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlLoader;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AntennaRaeMessage extends BaseMessage {
  public AntennaRaeMessage(final int messageId, final Node xmlNode)
      throws Exception {
    super(messageId);

    Node child;
    NodeList children = xmlNode.getChildNodes();
    
    // Children whose name matches neither tag, including whitespace text nodes, are skipped; when
    // a tag repeats, the last occurrence wins.
    for (int l = 0; l < children.getLength(); l++) try {
        child = children.item(l);
        if (child != null) {
          if (child.getNodeName()
                   .equals(AntennaRaeMessage.tagNames[1])) {
            // antennaParams is already non-null here because field initializers run right after
            // super returns.
            antennaParams.setMode(child.getTextContent());
          } else if (child.getNodeName()
                          .equals(AntennaRaeMessage.tagNames[0])) {
            antennaParams.setTarget(XmlLoader.readText(child));
          }
        }
    }
    catch (Exception e) {
      throw e;
    }
  }

  public RaeParameters getAntennaParams() {
    return antennaParams;
  }

  /**
   * True only when the mode yields code 37, a target was read, and that target differs from
   * tagNames[2].
   */
  public boolean hasTarget() {
    return getRaeCode() == 37 &&
           antennaParams.getTarget()!=null &&
           !AntennaRaeMessage.tagNames[2].equals(antennaParams.getTarget());
  }

  public int getRaeCode() {
    // A null or unmatched mode gives -1, since equalsIgnoreCase returns false for null; the second
    // check runs last, so 37 wins if both names match.
    int raeCode = -1;
    if (AntennaRaeMessage.tagNames[4].equalsIgnoreCase(antennaParams.getMode())) {
      raeCode = 36;
    }
    if (AntennaRaeMessage.tagNames[3].equalsIgnoreCase(antennaParams.getMode())) {
      raeCode = 37;
    }
    return raeCode;
  }

  public String getTargetName() {
    return antennaParams.getTarget();
  }

  private RaeParameters antennaParams = new RaeParameters();

  /*
   * XML interpreter helpers.
   */
  private static final String tagName;
  private static final String tagType;
  static final String tagValue;
  static final String tagTarget;
  private static final String[] tagNames;

  static {
      // obfuscated constants, decoded in the order they are assigned below
      String[] literals = { "", "", "", "", "", "", "", "", "" };
      // Each character is XORed with a key chosen by its index modulo 5, so index 7 falls in case
      // 2 and uses key 24.
      String[] c = new String[literals.length];
      for (int n = 0; n < literals.length; n++) {
          char[] ca = literals[n].toCharArray();
          int m = 0;
          while (m < ca.length) {
              int key;
              switch (m % 5) {
                  case 0:
                      key = 95;
                      break;
                  case 1:
                      key = 107;
                      break;
                  case 2:
                      key = 24;
                      break;
                  case 3:
                      key = 104;
                      break;
                  default:
                      key = 109;
                      break;
              }
              ca[m] ^= key;
              m++;
          }
          c[n] = new String(ca).intern();
      }
      tagName = c[0];
      tagValue = c[1];
      tagTarget = c[2];
      tagType = c[3];
      tagNames = new String[] { c[4], c[5], c[6], c[7], c[8] };
  }
}
