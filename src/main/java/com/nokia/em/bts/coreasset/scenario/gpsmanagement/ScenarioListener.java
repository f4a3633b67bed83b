package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

/**
 * Listener of the GPS scenario.
 */
public interface ScenarioListener {

	/** The scenario succeeded. */
	void scenarioSucceeded();

	/**
	 * The scenario failed.
	 * 
	 * @param errorCode error code
	 */
	void scenarioFailed(int errorCode);
}
