package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

/**
 * Listener of the VSWR monitoring scenario.
 */
public interface ScenarioCallback
{
	/**
	 * The monitoring could not be started.
	 * 
	 * @param errorCode error code
	 */
	void onStartFailed(int errorCode);

	/** The monitoring runs. */
	void onStarted();

	/**
	 * The BTS reported progress.
	 * 
	 * @param progress progress value
	 */
	void onProgress(int progress);

	/**
	 * Stopping the monitoring failed.
	 * 
	 * @param errorCode error code
	 */
	void onAborted(int errorCode);

	/** The monitoring was stopped. */
	void onStopped();

	/** The BTS did not answer. */
	void onTimeout();
}
