/*
 * Filled by TechLogStatusScenario: the two codes are set together, as the BTS's own codes or 85,
 * 68 or 28, and file lists arrive while it polls.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.util.List;

/**
 * Receives the result and status codes of a tech log file collection request,
 * and the tech log files the BTS reports while it collects them.
 */
public interface ScenarioResultHandler {

	void setResultCode(int resultCode);

	void setStatusCode(int statusCode);

	void setTechLogFiles(List<TechLogFile> techLogFiles);
}
