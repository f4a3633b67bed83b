/*
 * retryCount is shared with the scenario, so anything that sets it back to zero between ticks
 * restarts the count.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Timer action of a tech log file scenario that waited too long for the BTS:
 * on the second tick in a row reports 68 and stops the scenario.
 */
class TimeoutTask implements ActionListener {

	private final TechLogFileScenario scenario;

	TimeoutTask(TechLogFileScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (scenario.retryCount < 1) {
			scenario.retryCount++;
			return;
		}
		// Reset before stop() so the next run starts again from the first tick.
		scenario.retryCount = 0;
		scenario.scenarioHandler.reportError(68);
		scenario.stop();
	}
}
