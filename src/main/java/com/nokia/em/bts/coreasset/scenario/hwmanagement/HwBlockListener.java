/*
 * Callbacks for each item index on release and activation; each either succeeds or fails with a
 * code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the results of a {@link HwBlockScenario}.
 */
public interface HwBlockListener {

	void onReleased(int index);

	void onReleaseFailed(int index, int code);

	void onActivated(int index);

	void onActivationFailed(int index, int code);
}
