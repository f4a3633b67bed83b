/*
 * Runs the scenario's runScenario on a background task and returns its value as the task result.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link SoftwareManagementScenario}, then deletes its scenario on the BTS.
 */
class ScenarioStarter extends BackgroundTask {
	private final SoftwareManagementScenario scenario;

	ScenarioStarter(SoftwareManagementScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.runScenario();
	}

	@Override
	protected void done() {
		// done deletes the scenario on the BTS and clears started whatever runScenario returned,
		// so the scenario can be started again.
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.started = false;
	}
}
