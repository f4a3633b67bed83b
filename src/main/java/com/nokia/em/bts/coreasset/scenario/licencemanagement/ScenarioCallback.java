package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * Told of the licences a {@link LicenceScenario} read from the BTS, or of its failure.
 */
public interface ScenarioCallback {

	/** @param entries the licences of the BTS */
	void onLicences(LicenceEntry[] entries);

	/** @param code why the licences could not be read (1, 2, 8 refused, 5 no licences, 9 exception, 10 no local file) */
	void onFailure(int code);
}
