package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/**
 * Handler of the antenna configuration, calibration and gain scenarios.
 */
public interface AntennaControl {

	/**
	 * The scenario succeeded.
	 */
	void complete();

	/**
	 * The scenario failed.
	 * 
	 * @param errorCode error code
	 */
	void reportError(int errorCode);
}
