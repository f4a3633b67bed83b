/*
 * Hands the scenario's checkScenario method to the BackgroundTask constructor as the work to run;
 * this class keeps no state of its own.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Cancels a {@link SoftwareFileTransferScenario} on the BTS before it started.
 */
class ScenarioRunner extends BackgroundTask {

	ScenarioRunner(SoftwareFileTransferScenario scenario) {
		super(scenario::checkScenario);
	}
}
