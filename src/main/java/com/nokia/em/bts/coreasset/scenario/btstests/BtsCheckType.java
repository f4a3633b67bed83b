package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Receives the outcome of a BTS check ({@link BtsCheckScenario}).
 */
public interface BtsCheckType {

    /**
     * The BTS accepted the check.
     */
    void succeeded();

    /**
     * The check failed.
     * @param code result code
     */
    void failed(int code);
}
