/*
 * Background task whose work is the management scenario's runScenario method, bound by a method
 * reference.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link HwManagementScenario} in the background.
 */
class HwWorker extends BackgroundTask {

	HwWorker(HwManagementScenario owner) {
		super(owner::runScenario);
	}
}
