/*
 * Background task whose work is the scenario's waitForScenario method, handed to BackgroundTask as
 * a method reference.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Cancels the running transfer of a {@link SoftwareFileTransferScenario} on the BTS.
 */
class TransferResumer extends BackgroundTask {

	TransferResumer(SoftwareFileTransferScenario scenario) {
		super(scenario::waitForScenario);
	}
}
