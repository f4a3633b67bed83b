/*
 * Outcome callbacks of TechLogEntryScenario: a status code such as 85, an error code, or the
 * response's entries on rejection, failure or success.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * Receives the outcome of a tech log request: the entries the BTS reports,
 * or a status or error code.
 */
public interface BtsCallback {

	void reportStatus(int status);

	void reportError(int errorCode);

	void reportRejection(List<ScenarioEntry> entries);

	void reportFailure(List<ScenarioEntry> entries);

	void reportEntries(List<ScenarioEntry> entries);
}
