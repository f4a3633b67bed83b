/*
 * Holds one integer, given either directly or read from XML, with a flag that tells whether a
 * value was actually set. The XML constructor scans the child nodes and parses the trimmed text of
 * a named child when it fits a pattern. It rejects unexpected nodes. Callers should check isValid
 * before trusting getValue, which is -1 when nothing was parsed.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * Represents messages that have only one integer in their data.
 *
 */
public class IntegerValueMessage extends BaseMessage {
  public IntegerValueMessage(final int messageId, final int value) {
    super(messageId);
    // A directly supplied value is taken as valid without any range check.
    valid = true;
    this.value = value;
  }

  public IntegerValueMessage(int messageId, Node xmlNode)
      throws Exception {
    super(messageId);
    value = -1;
    NodeList children = xmlNode.getChildNodes();
    Node child;
    String strVal;
    // Each matching child overwrites value, so the last one that fits the pattern wins; text that
    // fails the pattern keeps the earlier result.
    for (int l = 0; l < children.getLength(); l++)
      try {
        if (children.item(l).getNodeName()
            .compareTo(IntegerValueMessage.tagNames[2]) == 0) {
          child = (children.item(l)).getFirstChild();
          // A named child with no content is skipped and leaves value and valid unchanged.
          if (children.item(l)
              .getFirstChild() == null)
            continue;
          strVal = child.getNodeValue()
                        .trim();
          if (strVal.matches(IntegerValueMessage.tagNames[1])) {
            // Text that passes the pattern but lies outside int range makes parseInt throw
            // NumberFormatException, which reaches the caller.
            value = Integer.parseInt(strVal);
            valid = true;
          }
        }
        else if (children.item(l)
            .getNodeType() == Node.TEXT_NODE)
          continue;
        else
          throw new InstantiationException(
              IntegerValueMessage.tagNames[0]);
      }
      catch (Exception err) {
        throw err;
      }
  }

  public final int getValue() {
    return value;
  }

  public final boolean isValid() {
    return valid;
  }

  private int value;
  private boolean valid = false;

  /*
   * XML parser helpers
   */
  private static final String numericPattern;
  private static final String[] tagNames;
  static {
      // obfuscated constants, decoded in the order they are assigned below
      String[] literals = { "", "", "", "" };
      String[] c = new String[literals.length];
      for (int n = 0; n < literals.length; n++) {
          char[] ca = literals[n].toCharArray();
          int m = 0;
          while (m < ca.length) {
              int key;
              switch (m % 5) {
                  case 0:
                      key = 1;
                      break;
                  case 1:
                      key = 2;
                      break;
                  case 2:
                      key = 103;
                      break;
                  case 3:
                      key = 45;
                      break;
                  default:
                      key = 113;
                      break;
              }
              ca[m] ^= key;
              m++;
          }
          c[n] = new String(ca).intern();
      }
      numericPattern = c[0];
      tagNames = new String[] { c[1], c[2], c[3] };
  }
}
