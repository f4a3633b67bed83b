/*
 * Shared contract of configuration objects. It covers a string key-value settings store with plain
 * and silent setters, and listener registration with notify methods for changes, refreshes and id
 * ranges. It also covers level, priority, writability and XML export.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import com.nokia.em.bts.rp.master.ConfigurationKey;

/**
 * Common contract of the configuration objects: settings, listeners, level, priority and XML export.
 */
public interface ConfigEvent {

	Vector<ConfigListener> getListeners();

	Object snapshot();

	Iterator<String> keys();

	String getValue(String key);

	Map<String, String> toMap();

	void setValue(String key, String value);

	void setValueSilently(String key, String value);

	void setAll(Map<String, String> settings);

	void mergeAll(Map<String, String> settings);

	boolean isWritable();

	String toXmlString();

	ConfigurationKey getRatType();

	void addListener(ConfigListener listener);

	void removeListener(ConfigListener listener);

	int getPriority();

	void setPriority(int priority);

	/**
	 * CarrierConfiguration writes this value in buildRoot and also passes it to findRelation to
	 * pick out its sectors.
	 */
	int getLevel();

	void setLevelChecked(int level);

	void clearListeners();

	void notifyChanged();

	void notifyRefresh();

	void notifyRemovedRange(int fromId, int toId);

	void notifyChangedRange(int fromId, int toId);
}
