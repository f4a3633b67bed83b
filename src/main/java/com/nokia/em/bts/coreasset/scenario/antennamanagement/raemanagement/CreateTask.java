/*
 * Background task for an AntennaCreateScenario: doInBackground runs its requestScenario, then done
 * deletes the scenario's BTS scenario by its scenarioId and clears its running flag. It reads
 * those fields directly, which works because both classes are in this package.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs the RAE configuration creation and releases the scenario.
 */
class CreateTask extends BackgroundTask {
    private final AntennaCreateScenario scenario;

    CreateTask(AntennaCreateScenario scenario) {
        this.scenario = scenario;
    }

    @Override
    protected Object doInBackground() {
        return scenario.requestScenario();
    }

    @Override
    protected void done() {
        scenario.connection.deleteScenario(scenario.scenarioId);
        scenario.running = false;
    }
}
