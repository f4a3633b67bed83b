/*
 * Adds a unit index to the configuration-object contract.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * A HW unit of the configuration.
 */
public interface ConfigNode extends ConfigEvent {

	int getUnitIndex();
}
