/*
 * Background task whose work is the configuration scenario's execute method, bound by a method
 * reference.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link HardwareConfigScenario} in the background.
 */
class ConfigTask extends BackgroundTask {

	ConfigTask(HardwareConfigScenario owner) {
		super(owner::execute);
	}
}
