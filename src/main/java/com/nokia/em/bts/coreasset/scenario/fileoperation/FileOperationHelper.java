/*
 * Holds one public static counter shared by all file operations; the class cannot be instantiated.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Shared state of the file operations.
 */
public final class FileOperationHelper {

    /**
     * 0 when an accepted operation counts as completed.
     */
    public static int counter;

    private FileOperationHelper() {
    }
}
