/*
 * Callbacks for a file handed to the BTS: interim status with result and detail codes, then
 * completion with the file path.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Listener of a file handed over to the BTS.
 */
public interface ResultListener {

    void reportStatus(int resultCode, int detailCode, String detailText);

    void reportCompleted(String filePath, int detailCode, String detailText);
}
