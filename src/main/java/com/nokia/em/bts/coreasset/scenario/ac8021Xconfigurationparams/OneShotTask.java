/*
 * Runs a OneShotScenario's execute in the background, and afterwards deletes the scenario's id on
 * its connection and sets its started flag back to false.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs the sending of the configuration and releases the scenario.
 */
class OneShotTask extends BackgroundTask {
	private final OneShotScenario scenario;

	OneShotTask(OneShotScenario scenario) {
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
