/*
 * Callbacks for an init run: the configuration that was read, or a result code.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Receives the result of an {@link InitScenarioRunner}.
 */
public interface ErrorReporter {

	void reportConfig(HwConfig config);

	void reportResult(int code);
}
