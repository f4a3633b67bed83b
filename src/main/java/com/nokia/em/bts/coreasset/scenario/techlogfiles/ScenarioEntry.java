/*
 * Immutable holder of one entry name; TechLogEntryScenario matches entries by this name.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * A named entry of a tech log request, or of the BTS's response to it.
 */
public class ScenarioEntry {

	private final String name;

	public ScenarioEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
