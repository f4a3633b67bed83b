/*
 * Background task whose work is the init runner's runScenario method, bound by a method reference.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link InitScenarioRunner} in the background.
 */
class InitScenarioTask extends BackgroundTask {

	InitScenarioTask(InitScenarioRunner owner) {
		super(owner::runScenario);
	}
}
