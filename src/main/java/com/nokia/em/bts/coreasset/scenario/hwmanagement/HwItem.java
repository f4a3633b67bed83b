/*
 * Callbacks for a hardware query's life: started, reply pending, completed, rejected, or failed
 * with a reason.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the progress and result of a {@link HardwareQueryScenario}.
 */
public interface HwItem {

	/** Why a query failed. */
	enum FailureReason { TIMEOUT, UNKNOWN }

	void queryStarted();

	void responsePending();

	void queryCompleted();

	void queryRejected();

	void queryFailed(FailureReason reason);
}
