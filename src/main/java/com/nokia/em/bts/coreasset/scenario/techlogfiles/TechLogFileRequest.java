/*
 * Holds an id, a long value and a scenario name, all fixed at construction.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * One requested tech log item: its id, a value (such as a time limit)
 * and the name of the scenario it belongs to.
 */
public class TechLogFileRequest {

	private final long id;
	private final long value;
	private final String scenarioName;

	public TechLogFileRequest(long id, long value, String scenarioName) {
		this.id = id;
		this.value = value;
		this.scenarioName = scenarioName;
	}
}
