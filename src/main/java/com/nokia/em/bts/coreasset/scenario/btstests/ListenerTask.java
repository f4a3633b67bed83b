/*
 * Background task that runs the owner's receiveLoop to completion and then returns null, since the
 * loop produces no result of its own.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Receives the results of a {@link BtsRequestScenario} in the background.
 */
class ListenerTask extends BackgroundTask {

    private final BtsRequestScenario owner;

    ListenerTask(BtsRequestScenario owner) {
        this.owner = owner;
    }

    @Override
    protected Object doInBackground() {
        owner.receiveLoop();
        return null;
    }
}
