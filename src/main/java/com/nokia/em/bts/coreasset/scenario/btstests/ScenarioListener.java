package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Listener of a BTS scenario's outcome.
 */
public interface ScenarioListener {

	/**
	 * The scenario succeeded.
	 */
	void succeeded();

	/**
	 * The scenario failed.
	 *
	 * @param code result code.
	 */
	void failed(int code);
}
