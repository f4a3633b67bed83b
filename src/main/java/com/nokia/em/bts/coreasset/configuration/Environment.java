/*
 * Keeps one process-wide Site in a volatile static field, so a model stored by setSite on one
 * thread is seen by readers on other threads. Until it is set, getSite returns null.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * Holds the live model: the site of the configuration manager made last (for the runtime's current mode).
 */
final class Environment {

	private static volatile Site site;

	private Environment() {
	}

	/** @return true once a configuration manager has built its model */
	static boolean isHWModelReady() {
		return site != null;
	}

	static Site getSite() {
		return site;
	}

	static void setSite(Site current) {
		site = current;
	}
}
