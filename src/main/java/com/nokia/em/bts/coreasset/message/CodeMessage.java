/*
 * Incoming message that records only its id; the constructor sets no content.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * A BTS message without content.
 */
public class CodeMessage extends BaseMessage {

	public CodeMessage(int id) {
		super(id);
	}
}
