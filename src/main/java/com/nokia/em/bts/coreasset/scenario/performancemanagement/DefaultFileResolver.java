/*
 * Accepts every announced name and returns the fetched file unchanged, so no file is filtered out
 * or replaced.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import java.io.File;

/**
 * Fetches every file and hands it on as it is.
 */
public class DefaultFileResolver implements FileResolver {

	public boolean accepts(String shortFileName) {
		return true;
	}

	public File resolve(File file) {
		return file;
	}
}
