// Replaces the base-station framework's SecurityHandlerImpl: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.security;

import com.nokia.em.bts.rp.master.connection.BTSConnection;

/** The security handler of one connection. */
public class SecurityHandlerImpl implements SecurityHandler {

    private final BTSConnection connection;

    public SecurityHandlerImpl(BTSConnection connection) {
        this.connection = connection;
    }
}
