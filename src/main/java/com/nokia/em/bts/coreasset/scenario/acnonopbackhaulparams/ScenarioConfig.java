package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

/**
 * Listener of the backhaul parameters scenarios: the read ({@link ScenarioObserver}) and the write.
 */
public interface ScenarioConfig extends ScenarioObserver {

	/** The BTS took the written parameters. */
	void reportStatus(BackhaulParameters params);

	/** Writing the parameters failed. @param errorCode error code */
	void reportStatus(int errorCode);
}
