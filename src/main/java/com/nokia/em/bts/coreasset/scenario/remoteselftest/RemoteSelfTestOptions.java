package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import org.w3c.dom.NodeList;

/**
 * The self tests to run on the BTS, and the listener of the run.
 */
public interface RemoteSelfTestOptions {

    /** @return the XML description of the self test scenario: the child nodes of its element */
    NodeList getTests();

    /** The BTS accepted the self tests. */
    void reportDone();

    /** The request failed. @param errorCode error code */
    void reportError(int errorCode);
}
