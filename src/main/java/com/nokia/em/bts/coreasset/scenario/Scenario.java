package com.nokia.em.bts.coreasset.scenario;

/**
 * A task run on the BTS. Created by the {@link ScenarioFactory}.
 */
public interface Scenario {

    /**
     * Starts the scenario.
     */
    void start();

    /**
     * Stops the scenario.
     *
     * @return true if the scenario could be stopped.
     */
    boolean stop();
}
