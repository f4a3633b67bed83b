/*
 * Runs a FileOperationScenario's operation in the background and, once done runs, deletes that
 * scenario's BTS scenario and clears inProgress so start may be called again.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class FileOperationTask extends BackgroundTask {

    final FileOperationScenario scenario;

    /**
     * Constructor.
     * 
     * @param scenario
     *            scenario that is executing
     */
    FileOperationTask(final FileOperationScenario scenario) {
        this.scenario = scenario;
    }

    @Override
    protected Object doInBackground() {
        return scenario.runOperation();
    }

    @Override
    protected void done() {
        scenario.logger.debug(FileOperationTask.TEXT);
        // Uses whatever scenarioId the scenario holds when done runs; in offline mode runOperation
        // returns before assigning it, so the id from an earlier run, or zero, is passed.
        scenario.connection.deleteScenario(scenario.scenarioId);
        scenario.inProgress = false;
    }

    private static final String TEXT = "";
}
