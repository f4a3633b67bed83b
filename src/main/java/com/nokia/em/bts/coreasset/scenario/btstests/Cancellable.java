package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * A running BTS test that can be asked to finish and report its result.
 */
public interface Cancellable {

    /**
     * Asks the BTS to finish the test and report its result.
     * @return true if the request was sent
     */
    boolean cancel();
}
