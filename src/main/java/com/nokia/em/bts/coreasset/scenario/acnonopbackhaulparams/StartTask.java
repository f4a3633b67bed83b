/*
 * Runs a BackhaulScenario's execute in the background, and afterwards deletes the scenario's id on
 * its connection and sets its started flag back to false.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs the writing of the backhaul parameters and releases the scenario.
 */
class StartTask extends BackgroundTask {
	private final BackhaulScenario scenario;

	StartTask(BackhaulScenario scenario) {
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
