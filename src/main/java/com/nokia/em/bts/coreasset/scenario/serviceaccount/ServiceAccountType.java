package com.nokia.em.bts.coreasset.scenario.serviceaccount;

/**
 * Listener of the service account request.
 */
public interface ServiceAccountType {

    /** The BTS accepted the request. */
    void reportSuccess();

    /** The request failed. @param errorCode error code */
    void reportError(int errorCode);
}
