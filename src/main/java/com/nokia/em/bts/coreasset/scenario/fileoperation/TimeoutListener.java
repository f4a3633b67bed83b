/*
 * Timer callback that logs the scenario id and asks the connection to interrupt that scenario; it
 * reaches the logger and the connection through the task's outer scenario.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer action of a file operation that heard nothing from the BTS in time: interrupts
 * the scenario, so that its task stops waiting.
 */
class TimeoutListener implements ActionListener {

    private final ScenarioRequestTask task;
    /**
     * Fixed at construction, so the interrupt always targets this id and not any id the task holds
     * later.
     */
    private final int scenarioId;

    TimeoutListener(ScenarioRequestTask task, int scenarioId) {
        this.task = task;
        this.scenarioId = scenarioId;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        task.outer.logger.debug("No reply in time, scenario " + scenarioId);
        task.outer.connection.interruptScenario(scenarioId);
    }
}
