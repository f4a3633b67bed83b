/*
 * Immutable pair of a name and a double value; lists of these reach
 * ScenarioResultHandler.setTechLogFiles while TechLogStatusScenario polls.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

/**
 * One technical log file listed by the BTS: its name and its value.
 */
public class TechLogFile {
	private final String fileName;
	private final double param;

	public TechLogFile(String fileName, double param) {
		this.fileName = fileName;
		this.param = param;
	}

	public String getFileName() {
		return fileName;
	}

	public double getParam() {
		return param;
	}
}
