package com.nokia.em.bts.coreasset.configuration;

import java.util.Collection;

/**
 * Configuration manager of one base station: gives its live model and adds HW units to it.
 */
public interface BTSConfigurationManager extends ConfigurationManager {

	/** @return the live model: ports, sectors and switch requests */
	Site getSite();

	/** @return the HW units of the configuration */
	Collection<ConfigUnit> getUnits();

	/**
	 * Asks the base station to add or update the unit; on success the unit is in the configuration. The
	 * unit's listeners hear onSuccess() or onStatus(code).
	 */
	void updateUnit(ConfigUnit unit);
}
