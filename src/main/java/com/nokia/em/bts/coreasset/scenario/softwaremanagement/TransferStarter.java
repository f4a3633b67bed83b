/*
 * Background task whose work is the scenario's transferFile method, handed to BackgroundTask as a
 * method reference.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs the transfer of a {@link SoftwareFileTransferScenario}.
 */
class TransferStarter extends BackgroundTask {

	TransferStarter(SoftwareFileTransferScenario scenario) {
		super(scenario::transferFile);
	}
}
