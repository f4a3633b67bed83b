package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

/**
 * Listener of the backhaul parameters read.
 */
public interface ScenarioObserver {

	/** The parameters read from the BTS. */
	void reportResult(BackhaulParameters params);

	/** Reading the parameters failed. @param errorCode error code */
	void reportError(int errorCode);
}
