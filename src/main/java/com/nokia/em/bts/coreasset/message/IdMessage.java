/*
 * Incoming message that records only its id and sets no content.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * A BTS message without content.
 */
public class IdMessage extends BaseMessage {

	public IdMessage(int id) {
		super(id);
	}
}
