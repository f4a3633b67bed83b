/*
 * Background task that calls a scenario's execute(), then in done() deletes the scenario's current
 * id from the connection and clears its started flag so that it can start again.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class StartTask extends BackgroundTask {

	final AbstractScenario scenario;

	StartTask(AbstractScenario scenario) {
		this.scenario = scenario;
	}

	protected Object doInBackground() {
		return scenario.execute();
	}

	@Override
	protected void done() {
		scenario.logger.debug(logMessage);
		scenario.connection.deleteScenario(scenario.scenarioId);
		scenario.started = false;
	}

	private static final String logMessage = "";
}
