/*
 * Receives an RF test run's outcome; also defines the run mode, SINGLE or CONTINUOUS, that is sent
 * in the run request.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

/**
 * An RF test run's receiver of its outcome ({@link TestRunScenario}).
 */
public interface TestSettings {

    /**
     * How the BTS runs the test cases.
     */
    enum Mode {
        SINGLE, CONTINUOUS
    }

    /**
     * The BTS accepted the test run.
     */
    void succeeded();

    /**
     * The test run failed.
     * @param code result code
     */
    void failed(int code);
}
