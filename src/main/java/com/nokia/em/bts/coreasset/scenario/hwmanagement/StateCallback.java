/*
 * Callbacks for a reporting run: pending once the request is sent, then success or a result code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the progress and result of a {@link ReportingScenario}.
 */
public interface StateCallback {

	/** The request was sent; the reply is awaited. */
	void notifyPending();

	void reportSuccess();

	void reportCode(int code);
}
