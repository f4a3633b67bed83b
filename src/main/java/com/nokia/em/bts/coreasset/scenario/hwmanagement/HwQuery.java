/*
 * Success or error-code callbacks for a HW request or query.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of a {@link HwRequestScenario} or a {@link HwQueryScenario}.
 */
public interface HwQuery {

	void onSuccess();

	void onError(int code);
}
