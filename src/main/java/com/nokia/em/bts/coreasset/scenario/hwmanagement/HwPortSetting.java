/*
 * Success or failure-code callbacks for an interruptible scenario.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of an {@link InterruptibleScenario}.
 */
public interface HwPortSetting {

	void onSuccess();

	void onFailure(int code);
}
