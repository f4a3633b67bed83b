/*
 * Background task that runs the TRS scenario, then deletes its scenario id on the connection and
 * clears its running flag, using the owner's fields directly.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link TrsScenarioRunner} in the background and deletes its scenario afterwards.
 */
class TrsScenarioTask extends BackgroundTask {

	final TrsScenarioRunner owner;

	TrsScenarioTask(TrsScenarioRunner owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		return owner.runScenario();
	}

	@Override
	protected void done() {
		owner.connection.deleteScenario(owner.scenarioId);
		owner.running = false;
	}
}
