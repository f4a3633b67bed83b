/*
 * Background task whose result is whatever its BtsRequestScenario's executeScenario returns; it
 * has no done step of its own.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link BtsRequestScenario} in the background.
 */
class ExecuteTask extends BackgroundTask {

    private final BtsRequestScenario owner;

    ExecuteTask(BtsRequestScenario owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() {
        return owner.executeScenario();
    }
}
