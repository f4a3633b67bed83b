// Stand-in for the base-station framework's BTSConnection (connection with its set-up): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.connection;

/**
 * A connection to a base station that is set up before use.
 */
public interface BTSConnection extends BtsConnection {

    /** Adds a parser for the messages received from the base station. */
    void addMessageFactory(MessageParser parser);

    /** Establishes the connection; calling it again has no effect. */
    void start();
}
