/*
 * Adapts the connection's MessageParser contract to an XmlMessageParser. Every ReceivedMessage is
 * passed on unchanged, and the parser's result or InstantiationException comes back as is.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.connection.MessageParser;
import com.nokia.em.bts.rp.master.connection.ReceivedMessage;
import com.nokia.em.bts.rp.master.message.Message;

/**
 * The message parser that CoreAssetFactory adds to each BTS connection: it hands what the
 * connection receives on to an {@link XmlMessageParser}.
 */
public class CoreAssetMessageFactory implements MessageParser {
	/**
	 * Each factory owns its own parser instance.
	 */
	private final XmlMessageParser parser = new XmlMessageParser();

	public Message parse(ReceivedMessage received) throws InstantiationException {
		return parser.parse(received);
	}
}
