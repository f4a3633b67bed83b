/*
 * Common read-only view of a cabinet or of a test result about one.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

/**
 * A cabinet, or a test result about one.
 */
public interface CabinetRecord {

	String getId();

	String getName();

	int getType();

	String getValue();
}
