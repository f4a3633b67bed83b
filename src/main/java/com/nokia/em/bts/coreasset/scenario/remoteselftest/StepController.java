package com.nokia.em.bts.coreasset.scenario.remoteselftest;

/**
 * Listener of the step-controlled remote test.
 */
public interface StepController {

    /** Called before the test is requested. */
    void prepare();

    /** The test is over. */
    void finish();

    /**
     * The test failed.
     *
     * @param errorCode 0 refused by the BTS, 1 BTS error, 2 no or unexpected reply
     */
    void reportError(int errorCode);
}
