/*
 * Pairs a BTS index with a float level, both fixed at construction.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * One hardware entry: the BTS index and its level.
 */
public class HwEntry {
	private final int index;
	private final float level;

	public HwEntry(int index, float level) {
		this.index = index;
		this.level = level;
	}
}
