/*
 * Keeps a received XML node as a message by serializing it to text and using that text as the
 * content under the given id.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import com.nokia.em.bts.rp.master.tool.XmlLoader;

/**
 * A BTS message that is kept as received (its XML text is the content).
 */
public class ParameterMessage extends BaseMessage {

	public ParameterMessage(int id, Node node) {
		super(id);
		setMessageContent(XmlLoader.serialize(node));
	}
}
