package com.nokia.em.bts.coreasset.scenario.authentication.auth;

/**
 * Listener of the authentication request.
 */
public interface AuthRequest {

    /** The BTS accepted the authentication. */
    void reportSuccess();

    /** The request failed. @param errorCode error code */
    void reportError(int errorCode);
}
