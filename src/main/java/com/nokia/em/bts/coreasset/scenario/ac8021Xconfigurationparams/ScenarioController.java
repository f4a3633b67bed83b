package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

/**
 * Listener of the 802.1X configuration scenarios.
 */
public interface ScenarioController {

	/** The BTS took the sent parameters. */
	void reportSendSuccess(ConfigParamSet params);

	/** Sending the parameters failed. @param errorCode error code */
	void reportSendError(int errorCode);

	/** The parameters read from the BTS. */
	void reportReceivedParams(ConfigParamSet params);

	/** Reading the parameters failed. @param errorCode error code */
	void reportReceiveError(int errorCode);
}
