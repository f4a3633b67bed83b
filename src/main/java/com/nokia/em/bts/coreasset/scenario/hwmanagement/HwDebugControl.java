/*
 * Success or failure-code callbacks, plus an empty nested DebugFlags type.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of a {@link HwManagementScenario}.
 */
public interface HwDebugControl {

	/** The debug flags sent to the BTS. */
	class DebugFlags {
	}

	void onSuccess();

	void onFailure(int code);
}
