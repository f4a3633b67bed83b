/*
 * Implemented by BTSConfigurationManagerImpl, which returns the connection passed to its
 * constructor.
 */
package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.rp.master.connection.BTSConnection;

/**
 * Source of configuration objects: gives the connection they use.
 */
public interface ConfigurationManager {

	BTSConnection getBTSConnection();
}
