/*
 * Background task that runs ScenarioTest.run and hands back its return value as the task's result.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link ScenarioTest} in the background.
 */
class RequestThread extends BackgroundTask {

    private final ScenarioTest owner;

    RequestThread(ScenarioTest owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() {
        return owner.run();
    }
}
