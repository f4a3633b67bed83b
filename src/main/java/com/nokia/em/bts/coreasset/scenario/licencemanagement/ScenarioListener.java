/*
 * Every callback method is empty and the constructor keeps nothing of the scenario it is given, so
 * all reports sent here are dropped.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * The callback of a stopped {@link LicenceScenario}: reports nothing.
 */
class ScenarioListener implements ScenarioCallback {

	ScenarioListener(LicenceScenario scenario) {
	}

	public void onLicences(LicenceEntry[] entries) {
	}

	public void onFailure(int code) {
	}
}
