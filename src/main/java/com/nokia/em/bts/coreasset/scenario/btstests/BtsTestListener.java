package com.nokia.em.bts.coreasset.scenario.btstests;

import java.io.File;

/**
 * Listener of the BTS test scenarios: file retrieval ({@link BtsFileTransferScenario}) and the
 * long-running tests with status and event reports ({@link ScenarioTest}).
 */
public interface BtsTestListener {

    /**
     * A status or result code of the scenario.
     * @param code result code
     */
    void onStatus(int code);

    /**
     * The file request was sent to the BTS.
     */
    void onStarted();

    /**
     * The requested file arrived.
     * @param file the received file
     */
    void onFileReceived(File file);

    /**
     * A gain status report of a running test.
     */
    void onStatus(int btsId, int index, float initialGain, float finalGain, boolean enabled, long startTime,
            long endTime, long sampleCount, long sampleInterval, long holdTime);

    /**
     * The gain test has started.
     * @param btsId BTS id
     */
    void onStart(int btsId);

    /**
     * An offset status report of a running test.
     */
    void onStatus(int btsId, float initialGain, float offsetValue, boolean reset, long startTime, long endTime,
            int retryCount, int channelIndex);

    /**
     * The offset test has stopped.
     * @param btsId BTS id
     */
    void onStop(int btsId);

    /**
     * A gain event of a running test.
     */
    void onEvent(String label, int btsId, float minGain, long interval, long offset, long startTime, long endTime);

    /**
     * A load event of a running test.
     */
    void onEvent(String label, int btsId, float weight, float ratio, long capacity, long limit, long quota,
            long budget);
}
