/*
 * Background task whose work is the reporting scenario's runScenario method, bound by a method
 * reference.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link ReportingScenario} in the background.
 */
class ReportingTask extends BackgroundTask {

	ReportingTask(ReportingScenario owner) {
		super(owner::runScenario);
	}
}
