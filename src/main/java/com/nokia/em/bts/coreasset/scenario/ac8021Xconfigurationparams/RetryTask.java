/*
 * Runs a RetryingScenario's execute in the background, and afterwards deletes the scenario's id on
 * its connection and sets its started flag back to false.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs the reading of the configuration and releases the scenario.
 */
class RetryTask extends BackgroundTask {
	private final RetryingScenario scenario;

	RetryTask(RetryingScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	protected Object doInBackground() {
		scenario.execute();
		return null;
	}

	@Override
	protected void done() {
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.started = false;
	}
}
