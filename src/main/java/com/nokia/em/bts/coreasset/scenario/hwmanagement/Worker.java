/*
 * Background task for three scenario types; the constructor overload chosen by the owner's static
 * type binds that owner's runScenario as the work.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link HwCommandScenario}, {@link HwRequestScenario} or {@link HwQueryScenario} in the background.
 */
class Worker extends BackgroundTask {

	Worker(HwCommandScenario owner) {
		super(owner::runScenario);
	}

	Worker(HwRequestScenario owner) {
		super(owner::runScenario);
	}

	Worker(HwQueryScenario owner) {
		super(owner::runScenario);
	}
}
