/*
 * Receives the calls a configuration object makes to its listeners: a whole change with its
 * source, a refresh, removed or changed id ranges, and the two outcomes of a unit update.
 */
package com.nokia.em.bts.coreasset.configuration;

/**
 * Listener of a configuration object: its changes, and the outcome of a unit update.
 */
public interface ConfigListener {

	void configChanged(ConfigEvent event);

	void configRefreshed();

	void rangeRemoved(int fromId, int toId);

	/** A child changed: its id and its kind (5, 10, 14). */
	void rangeChanged(int fromId, int toId);

	/** The unit update ended with this result code (85 offline, 28 unknown reply, else the refusal's code). */
	void onStatus(int status);

	/** The base station accepted the unit update. */
	void onSuccess();
}
