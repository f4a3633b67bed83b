/*
 * Callbacks through which the initialization and test scenarios report phases, result reports,
 * error codes and the completion acknowledge, plus hooks to prepare and restore a snapshot. The
 * restore methods take the same values StateReporter keeps: test id, phase, finished executions,
 * result reports and the acknowledge status.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Controller of a BTS test run: told of the phases, results and errors of the initialization
 * ({@link InitializationScenario}) and of the test itself ({@link BtsTestScenario}).
 */
public interface TestController {

    /**
     * How deeply a test initializes the BTS.
     */
    enum TestLevel {
        /**
         * OFF is the only level; both its level number and its parameter value are 0.
         */
        OFF(0, 0L);

        private final int testLevel;

        private final long paramValue;

        TestLevel(int testLevel, long paramValue) {
            this.testLevel = testLevel;
            this.paramValue = paramValue;
        }

        /**
         * @return the level as sent to the BTS
         */
        public String getTestLevelString() {
            // The text sent is the constant's own name, so OFF goes out as "OFF" and renaming a
            // constant changes what the BTS receives.
            return name();
        }

        public int getTestLevel() {
            return testLevel;
        }

        /**
         * @return value of the BTS parameter 427 at this level
         */
        public long getParamValue() {
            return paramValue;
        }
    }

    /**
     * Phases of a test run.
     */
    enum TestPhase {
        /**
         * Apart from NOT_STARTED, each stage has the same four outcomes: started, stopped, failed
         * and completed.
         */
        NOT_STARTED,
        INITIALIZING_STARTED, INITIALIZING_STOPPED, INITIALIZING_FAILED, INITIALIZING_COMPLETED,
        RESETTING_STARTED, RESETTING_STOPPED, RESETTING_FAILED, RESETTING_COMPLETED,
        TESTING_STARTED, TESTING_STOPPED, TESTING_FAILED, TESTING_COMPLETED,
        REST_OR_ATION_FAILED
    }

    /**
     * The initialization stage reports through this, finishInitializing and setInitializingError.
     */
    void startInitializing();

    void finishInitializing();

    /**
     * @param code result code of the failed initialization
     */
    void setInitializingError(int code);

    /**
     * The reset stage has only a start and an error report here; there is no finish method for it.
     */
    void startResetting();

    /**
     * @param code result code of the failed reset
     */
    void setResettingError(int code);

    /**
     * The test run is about to start.
     */
    void reset();

    void testingStarted();

    void testingStopped();

    void testingCompleted();

    /**
     * @param code result code of the failed test
     */
    void reportError(int code);

    /**
     * A result report of the running test.
     * @param resultCode result code
     * @param detail detail of the result
     */
    void reportScenarioState(int resultCode, String detail);

    /**
     * The BTS acknowledged the completion of the test.
     * @param status acknowledge status
     */
    void completionReceived(int status);

    /**
     * The BTS refused the test phase flags.
     * @param code result code
     */
    void assetFlagsRejected(int code);

    /**
     * A snapshot is about to be saved.
     */
    void prepareSnapshot();

    /**
     * A result report restored from the snapshot.
     */
    void restoreResultReport(String destinationUnit, String resultData);

    /**
     * The completion acknowledge restored from the snapshot.
     */
    void restoreAcknowledge(int acknowledgeStatus);

    /**
     * The state restored from the snapshot.
     */
    void restoreState(String testId, TestPhase phase, int finishedExecutions);
}
