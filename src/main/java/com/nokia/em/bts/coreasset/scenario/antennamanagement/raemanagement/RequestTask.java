/*
 * Background task for an AntennaStatusScenario: doInBackground creates a fresh BTS scenario and
 * passes its id to requestStatus, and done deletes that id and clears the scenario's started flag.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs the antenna status query on a scenario of its own and releases it.
 */
class RequestTask extends BackgroundTask {
    private final AntennaStatusScenario scenario;
    /**
     * Kept in the task so done deletes the id this run created.
     */
    private int scenarioId;

    RequestTask(AntennaStatusScenario scenario) {
        this.scenario = scenario;
    }

    @Override
    protected Object doInBackground() {
        scenarioId = scenario.connection.createScenario();
        return scenario.requestStatus(scenarioId);
    }

    @Override
    protected void done() {
        scenario.connection.deleteScenario(scenarioId);
        scenario.started = false;
    }
}
