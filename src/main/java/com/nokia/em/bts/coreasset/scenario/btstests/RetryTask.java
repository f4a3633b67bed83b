/*
 * Timer callback that calls cancel on its ScenarioTest; the returned flag is discarded and the
 * event is unused.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timeout of a {@link ScenarioTest}: asks the BTS to finish the test.
 */
class RetryTask implements ActionListener {

    private final ScenarioTest owner;

    RetryTask(ScenarioTest owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
