package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.io.File;

/**
 * Chooses the performance files a {@link PerformanceFileReceiver} fetches and finds the file to hand on.
 */
public interface FileResolver {

	/** @param shortFileName the name of a file announced by the BTS; @return true to fetch it */
	boolean accepts(String shortFileName);

	/** @param file the fetched file; @return the file to hand on, null for none */
	File resolve(File file);
}
