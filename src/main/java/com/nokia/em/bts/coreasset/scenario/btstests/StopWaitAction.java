/*
 * Timer callback that wakes one thread waiting on the owner's lock, so a timed stop wait ends when
 * the timer fires.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ends the wait of {@link SoftwarePackageScenario#stopAndWait(long)} when its time is up.
 */
class StopWaitAction implements ActionListener {

    private final SoftwarePackageScenario owner;

    StopWaitAction(SoftwarePackageScenario owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // notify is legal only while holding this monitor; without the block it throws
        // IllegalMonitorStateException.
        synchronized (owner.lock) {
            owner.lock.notify();
        }
    }
}
