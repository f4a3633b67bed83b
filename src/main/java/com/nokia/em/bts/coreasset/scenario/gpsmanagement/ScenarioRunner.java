/*
 * Background task that runs the GPS scenario, then deletes its scenario on the connection and
 * clears its started flag.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs the GPS scenario and releases it.
 */
class ScenarioRunner extends BackgroundTask {
	private final GpsScenario scenario;

	ScenarioRunner(GpsScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		return scenario.doScenario();
	}

	@Override
	protected void done() {
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.started = false;
	}
}
