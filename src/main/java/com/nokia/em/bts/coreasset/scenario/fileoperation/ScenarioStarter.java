/*
 * Background task that runs the scenario's send-and-receive with the scenario's own receive
 * timeout, then clears the scenario's running flag at the end, whatever the result.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link FileTransferScenario} in the background and marks it as not running at the end.
 */
class ScenarioStarter extends BackgroundTask {

    final FileTransferScenario outer;

    ScenarioStarter(FileTransferScenario outer) {
        this.outer = outer;
    }

    @Override
    protected Object doInBackground() {
        return outer.sendAndReceive(outer.receiveTimeout);
    }

    @Override
    protected void done() {
        outer.setRunning(false);
    }
}
