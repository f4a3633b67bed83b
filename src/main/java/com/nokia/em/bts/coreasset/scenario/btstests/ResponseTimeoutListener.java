/*
 * Timer callback that interrupts the owner's scenario on the owner's connection, reading both
 * fields directly from ScenarioTest in this package; the event itself is not used.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * No result arrived in time after a {@link ScenarioTest} asked for it: ends the wait for replies.
 */
class ResponseTimeoutListener implements ActionListener {

    private final ScenarioTest owner;

    ResponseTimeoutListener(ScenarioTest owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.connection.interruptScenario(owner.scenarioId);
    }
}
