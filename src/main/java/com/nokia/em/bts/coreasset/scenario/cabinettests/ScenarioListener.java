package com.nokia.em.bts.coreasset.scenario.cabinettests;

import java.util.List;

/**
 * Receives the progress and results of a {@link CabinetScenario}.
 */
public interface ScenarioListener {

	/**
	 * The test could not run.
	 *
	 * @param status status code
	 */
	void onStatus(int status);

	/**
	 * The BTS sent the cabinet list.
	 *
	 * @param size size of the cabinet list file
	 * @param cabinets cabinets of the list
	 */
	void onFiles(long size, List<CabinetRecord> cabinets);

	/**
	 * A partial test result.
	 *
	 * @param record result record
	 */
	void onRecord(CabinetRecord record);

	/**
	 * The BTS reported its asset type.
	 *
	 * @param type asset type
	 */
	void onAssetType(int type);

	/**
	 * The test ended.
	 *
	 * @param result final status code
	 */
	void onResult(int result);
}
