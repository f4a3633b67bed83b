/*
 * Holds one global static switch that is not final and is shared by every scenario that reads it.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Debug switch of the HW management and reporting scenarios.
 */
public final class ScenarioFlags {

	public static final class Debug {
		/** When set, a handled reply also runs the next branch. */
		public static boolean active;
	}
}
