/*
 * Holds the seven values of one licence limit as plain fields with getters and setters. Nothing
 * here checks the mode or level ranges, so any int given is stored as it is.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

/**
 * The limits of a licence (mode 1-3, alarm level 1-4; -1 when unknown).
 */
public class LicenceLimits {
	/**
	 * Until set, the numeric fields read 0 and the name reads null, not -1, because these are Java
	 * field defaults.
	 */
	private long limit;
	private String name;
	private int mode;
	private long threshold;
	private long minimum;
	private long maximum;
	private int level;

	public void setLimit(long limit) {
		this.limit = limit;
	}

	public long getLimit() {
		return limit;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setThreshold(long threshold) {
		this.threshold = threshold;
	}

	public long getThreshold() {
		return threshold;
	}

	public void setMinimum(long minimum) {
		this.minimum = minimum;
	}

	public long getMinimum() {
		return minimum;
	}

	public void setMaximum(long maximum) {
		this.maximum = maximum;
	}

	public long getMaximum() {
		return maximum;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
