/*
 * Read-side contract of one cell of the tilt service: descriptive strings, three float measures,
 * its items as a raw Vector, and registration of ChangeListeners.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Vector;

/**
 * <p>
 * A cell managed by the antenna tilt service (see {@link ServiceRecord})
 * </p>
 */
public interface Cell {
	void addListener(ChangeListener listener);

	void removeListener(ChangeListener listener);

	Vector getItems();

	String getLabel();

	String getPath();

	String getUrl();

	String getName();

	String getType();

	String getDescription();

	float getWidth();

	float getHeight();

	float getWeight();

	String getValue();
}
