/*
 * Holds one global static switch that is not final, so any code can flip it.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

/**
 * Debug switch of the HW query and configuration scenarios.
 */
public final class DebugFlags {

	public static final class State {
		/** When set, a handled reply also runs the next branch. */
		public static boolean broken;
	}
}
