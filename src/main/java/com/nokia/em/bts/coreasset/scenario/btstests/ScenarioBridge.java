package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * Progress and result notifier bridge of the BTS tests.
 */
public interface ScenarioBridge {

    /**
     * Result or status of a named scenario on a BTS.
     * @param scenarioName name of the scenario
     * @param btsId BTS id
     * @param code result code
     */
    void report(String scenarioName, int btsId, int code);

    /**
     * Result of the scenario on a BTS.
     * @param btsId BTS id
     * @param code result code
     */
    void report(int btsId, int code);

    /**
     * @param code error code
     */
    void reportError(int code);

    /**
     * @param status status code
     */
    void reportStatus(int status);

    /**
     * The BTS has created the scenario.
     */
    void reportStarted();

    /**
     * @param percent progress in percent
     */
    void reportProgress(int percent);

    /**
     * @param result result code
     */
    void reportResult(int result);

    /**
     * @param file file received from the BTS
     */
    void reportFile(File file);
}
