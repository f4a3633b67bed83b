/*
 * Timer callback that interrupts a cabinet scenario on its connection when the time runs out.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ends a cabinet test that runs longer than its timeout: interrupts the scenario, so that the runner stops
 * waiting for results.
 */
class TimeoutTask implements ActionListener {

	private final CabinetScenario scenario;
	private final int scenarioId;

	TimeoutTask(ScenarioRunner runner) {
		this.scenario = runner.owner;
		// The id is copied now, so the interrupt targets this run's id even if the scenario's
		// field changes later.
		this.scenarioId = runner.owner.scenarioId;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		scenario.connection.interruptScenario(scenarioId);
	}
}
