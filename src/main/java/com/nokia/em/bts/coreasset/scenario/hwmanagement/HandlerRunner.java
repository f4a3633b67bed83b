/*
 * Background task whose work is the hardware scenario's executeScenario method, bound by a method
 * reference.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link HardwareScenario} in the background.
 */
class HandlerRunner extends BackgroundTask {

	HandlerRunner(HardwareScenario owner) {
		super(owner::executeScenario);
	}
}
