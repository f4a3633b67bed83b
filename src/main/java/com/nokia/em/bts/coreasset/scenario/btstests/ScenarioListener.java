/*
 * Callback contract for a scenario's outcome. Only succeeded and failed must be implemented: the
 * default methods route reportFailure and reportError into failed with the same code and finish
 * into succeeded. reportStatus does nothing unless it is overridden.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * Listener of a BTS scenario's outcome. The reset scenarios call {@link #succeeded()} and
 * {@link #failed(int)}; {@link BtsScenario} also reports statuses and errors, which by default
 * end in the same two callbacks.
 */
public interface ScenarioListener {

	/**
	 * The scenario succeeded.
	 */
	void succeeded();

	/**
	 * The scenario failed.
	 *
	 * @param code result code.
	 */
	void failed(int code);

	/**
	 * A status reported by the BTS while the scenario runs.
	 *
	 * @param status status code.
	 */
	default void reportStatus(int status) {
	}

	/**
	 * The scenario failed on an unexpected or missing reply.
	 *
	 * @param code result code.
	 */
	default void reportFailure(int code) {
		// An implementer that overrides only failed still receives these reports with the code
		// unchanged.
		failed(code);
	}

	/**
	 * The BTS refused the request.
	 *
	 * @param code error code.
	 */
	default void reportError(int code) {
		failed(code);
	}

	/**
	 * The scenario finished.
	 */
	default void finish() {
		succeeded();
	}
}
