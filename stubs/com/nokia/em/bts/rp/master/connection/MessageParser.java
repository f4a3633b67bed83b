// Stand-in for the base-station framework's MessageParser: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.connection;

import com.nokia.em.bts.rp.master.message.Message;

/**
 * Makes messages of what is received from the base station.
 */
public interface MessageParser {

    /** @return the message, null when the content holds none this parser knows */
    Message parse(ReceivedMessage received) throws InstantiationException;
}
