package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ends the wait of {@link BtsScenario2#stopAndWait(long)} when its time is up.
 */
class StopWaitAction implements ActionListener {

    private final BtsScenario2 owner;

    StopWaitAction(BtsScenario2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        synchronized (owner.lock) {
            owner.lock.notify();
        }
    }
}
