/*
 * Background task whose work is the query scenario's execute method, bound by a method reference.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs a {@link HardwareQueryScenario} in the background.
 */
class QueryTask extends BackgroundTask {

	QueryTask(HardwareQueryScenario owner) {
		super(owner::execute);
	}
}
