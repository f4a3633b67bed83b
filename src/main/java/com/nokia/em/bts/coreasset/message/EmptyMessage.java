/*
 * Incoming message that records only its id and sets no content.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * A BTS message without content.
 */
public class EmptyMessage extends BaseMessage {

	public EmptyMessage(int id) {
		super(id);
	}
}
