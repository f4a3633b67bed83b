/*
 * Carries a DOM node along with a message id, so receivers can get the node back through getNode.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;

public class NodeHolderMessage extends BaseMessage {
	public NodeHolderMessage(int messageId, Node node) {
		super(messageId);
		this.node = node;
	}

	public Node getNode() {
		return node;
	}

	private Node node;
}
