/*
 * Holds what a progress file operation needs and hands itself to a new ScenarioRequestTask on each
 * start. The task and its TimeoutListener read the connection, listener, paths, timeout and logger
 * straight from these package-private fields. stop never cancels anything.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;

import org.apache.log4j.Logger;

/**
 * File operation with progress: asks the BTS to run the operation from the source to the
 * target and follows it until its final state (see {@link ScenarioRequestTask}).
 */
public class ProgressFileOperationScenario implements Scenario {

    final Logger logger = Logger.getLogger(getClass());
    final BtsConnection connection;
    final FileOperationType resultListener;
    final int sourcePath;
    final long targetPath;

    /**
     * How long (ms) the scenario waits for the next message of the BTS.
     */
    long timeout = 60000L;

    public ProgressFileOperationScenario(BtsConnection connection, FileOperationType resultListener, int sourcePath,
            long targetPath) {
        this.connection = connection;
        this.resultListener = resultListener;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    public ProgressFileOperationScenario(BtsConnection connection, FileOperationType resultListener, int sourcePath,
            long targetPath, long timeout) {
        // Delegates first so the other fields are set, then replaces the 60000 ms default; for
        // example, passing 30000 gives a 30 s wait.
        this(connection, resultListener, sourcePath, targetPath);
        this.timeout = timeout;
    }

    @Override
    public void start() {
        new ScenarioRequestTask(this).start();
    }

    /**
     * Always returns false and leaves any running task alone, so callers must wait for the task to
     * end on its own.
     */
    @Override
    public boolean stop() {
        logger.debug("A file operation cannot be stopped");
        return false;
    }
}
