/*
 * Timer callback bound to one SoftwarePackageScenario; when it fires, the scenario sends a
 * BtsTestStopMessage built from its current scenario id and node type.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timeout of a {@link SoftwarePackageScenario}: asks the BTS to stop the scenario.
 */
class ScenarioTimeoutAction implements ActionListener {

    private final SoftwarePackageScenario owner;

    ScenarioTimeoutAction(SoftwarePackageScenario owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.sendStartMessage();
    }
}
