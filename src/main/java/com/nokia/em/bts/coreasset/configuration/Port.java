/*
 * A site port with an id and a name, which is told when a configuration stops using it.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * A port of the site, used as a page by configurations.
 */
public interface Port {

	int getId();

	String getName();

	/** The configuration no longer uses this port. */
	void detach(CoreAssetConfigurationView configuration);
}
