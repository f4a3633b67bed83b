package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

/**
 * Listener of the BTS info request.
 */
public interface BtsInfoListener {

    /** The info the BTS sent. */
    void reportInfo(GetBtsInfoResponse info);

    /** The request failed. @param errorCode error code */
    void reportError(int errorCode);
}
