package com.nokia.em.bts.coreasset.scenario.performancemanagement.parser;

import java.util.Date;

/**
 * Receives the measurements a {@link PerformanceXmlParser} reads.
 */
public interface MeasurementListener {

	/**
	 * @param date the time of the measurement
	 * @param neName the name of the network element
	 * @param neType the type of the network element
	 * @param counter the name of the counter
	 * @param data the value of the counter
	 */
	void addMeasurement(Date date, String neName, String neType, String counter, String data);
}
