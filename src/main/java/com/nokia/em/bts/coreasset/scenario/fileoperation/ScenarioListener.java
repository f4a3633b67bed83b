/*
 * Callbacks a BTS file transfer fires for each file (started, done, or failed with or without a
 * result code), plus overall progress and the end of the listed files.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Listener of a file transfer from the BTS: hears of each file, of the progress
 * and of the result codes of the scenario.
 */
public interface ScenarioListener {

    /**
     * @param progress percent of the file in transfer, or a result code (85, 37, 68, 28, 87, 66)
     */
    void reportProgress(int progress);

    void fileStarted(String filePath);

    void fileDone(String filePath);

    void fileFailed(String logicalName, String filePath);

    void fileFailedWithResult(String logicalName, String filePath, int resultCode);

    /**
     * All listed files have been handled.
     */
    void transfersStarted();
}
