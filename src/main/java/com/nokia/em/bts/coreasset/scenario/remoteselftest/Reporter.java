package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import java.util.List;

/**
 * Listener of the remote self test results.
 */
public interface Reporter {

    /** The result codes of the self test (the items of the BTS's code message). */
    void reportCodes(List codes);

    /** A cabinet whose result file was fetched: its name and its commercial name. */
    void reportCabinet(String cabinetName, String commercialCabinet);

    /** The last result file list was received. */
    void reportDone();

    /** The test failed. @param errorCode error code */
    void reportError(int errorCode);
}
