package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * Told of the outcome of a {@link SoftwareManagementScenario}.
 */
public interface ScenarioListener {

	/** The BTS completed the request. */
	void onCompleted();

	/** @param code why the request failed (68 error reply, 85 offline, 87 no reply, 28 unknown reply, or the BTS's status) */
	void onFailure(int code);

	/** @param code the BTS's status; @param details its description */
	void onFailureDetails(int code, String details);

	/** @param code the error code of the BTS's refusal */
	void onFault(int code);
}
