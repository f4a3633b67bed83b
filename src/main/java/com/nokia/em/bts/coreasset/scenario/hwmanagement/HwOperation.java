package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of a {@link BtsScenarioRunner}.
 */
public interface HwOperation {

	/** Phase of the scenario: INPUT starts it, OUTPUT stops it. */
	enum ScenarioPhase { INPUT, OUTPUT }

	/** What triggers the scenario on the cell. */
	enum ScenarioTrigger { ON_ENABLE, ON_DISABLE }

	/**
	 * The BTS answered with a result code other than OK.
	 *
	 * @param code result code
	 */
	void reportResult(int code);

	/** The BTS answered with the OK code (34). */
	void reportFault();
}
