/*
 * One global mutable counter held in a public static field; the class cannot be instantiated.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * Counter of the configuration state, read and bumped by CoreAssetFactory.
 */
public final class ConfigurationState {

	public static int counter;

	private ConfigurationState() {
	}
}
