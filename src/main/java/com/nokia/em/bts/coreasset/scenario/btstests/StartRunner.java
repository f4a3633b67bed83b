/*
 * Runs the owner's execute on a background task and returns its result as the task result; the
 * owner is fixed at construction.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link BtsTestScenario} in the background.
 */
class StartRunner extends BackgroundTask {

    private final BtsTestScenario owner;

    StartRunner(BtsTestScenario owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() {
        return owner.execute();
    }
}
