package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class StartTask extends BackgroundTask {

	final AbstractScenario scenario;
	int scenarioId;

	StartTask(AbstractScenario scenario) {
		this.scenario = scenario;
	}

	protected Object compute() {
		return scenario.execute();
	}

	@Override
	protected void releaseScenario() {
		scenario.logger.debug(logMessage);
		scenario.connection.deleteScenario(scenarioId);
		scenario.started = false;
	}

	private static final String logMessage = "";
}
