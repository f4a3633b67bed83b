package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/**
 * Defaults of the antenna scenarios.
 */
class CoreAssetFactory {

	/**
	 * The result a scenario task starts with.
	 */
	static final int DEFAULT_SERVER = 0;
}
