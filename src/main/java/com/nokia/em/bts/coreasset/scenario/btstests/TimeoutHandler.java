/*
 * Timer callback for a BtsRequestScenario: every firing calls the owner's sendRequest, and the
 * handler keeps no state besides the owner.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timeout of a {@link BtsRequestScenario}: asks the BTS for the result.
 */
class TimeoutHandler implements ActionListener {

    private final BtsRequestScenario owner;

    TimeoutHandler(BtsRequestScenario owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.sendRequest();
    }
}
