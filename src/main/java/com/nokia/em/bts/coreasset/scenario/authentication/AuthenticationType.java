package com.nokia.em.bts.coreasset.scenario.authentication;

/**
 * Listener of the password change.
 */
public interface AuthenticationType {

    /** The BTS took the new password. */
    void reportSuccess();

    /** The request failed. @param errorCode error code */
    void reportError(int errorCode);
}
