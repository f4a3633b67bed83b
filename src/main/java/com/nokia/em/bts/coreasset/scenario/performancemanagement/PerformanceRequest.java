package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import com.nokia.em.bts.coreasset.scenario.performancemanagement.parser.MeasurementListener;

/**
 * The client of a {@link PerformanceFileHandler}: receives the measurements of its files.
 */
public interface PerformanceRequest extends MeasurementListener {

	/** The BTS announced a file no handler is registered for. */
	void handlerMissing();
}
