/*
 * Pairs a message id with a DOM node and hands the same node reference back through getNode.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;

public class NodeMessage extends BaseMessage {
  private Node node;

  public NodeMessage(final int messageId, final Node node) {
    super(messageId);
    this.node = node;
  }

  public Node getNode() {
    return node;
  }
}
