/*
 * Runs either an AntennaConfigScenario or an AntennaCalibrationScenario in the background, then
 * deletes its scenario id and sets its started flag back to false. Exactly one of the two fields
 * is non-null, chosen by the constructor used.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs an antenna configuration or calibration scenario and releases it.
 */
class Worker extends BackgroundTask {
	private final AntennaConfigScenario configScenario;
	private final AntennaCalibrationScenario calibrationScenario;

	Worker(AntennaConfigScenario s) {
		configScenario = s;
		calibrationScenario = null;
	}

	Worker(AntennaCalibrationScenario s) {
		configScenario = null;
		calibrationScenario = s;
	}

	@Override
	protected Object doInBackground() {
		// The chosen scenario's runScenario return value becomes the task's result.
		return configScenario != null ? configScenario.runScenario() : calibrationScenario.runScenario();
	}

	@Override
	protected void done() {
		if (configScenario != null) {
			configScenario.connection.deleteScenario(configScenario.scenarioId);
			configScenario.started = false;
		} else {
			calibrationScenario.connection.deleteScenario(calibrationScenario.scenarioId);
			calibrationScenario.started = false;
		}
	}
}
