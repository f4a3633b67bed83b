/*
 * Static entry points that scenarios use instead of calling CoreAssetFactory directly. The mode
 * check, the runtime URL and savable registration and removal all pass straight through to the
 * factory. Only the disk-space check reads the file system itself. The private constructor keeps
 * the class from being created.
 */
package com.nokia.em.bts.coreasset;

import java.io.File;
import java.net.URL;

import com.nokia.em.bts.rp.master.snapshot.Savable;

/**
 * Static helpers shared by the core asset scenarios.
 */
public final class CoreAssetHelper {

    /**
     * Separator used when building file paths.
     */
    public static final String FILE_SEPARATOR = File.separator;

    public static boolean trackingEnabled;
    public static boolean controlFlag;
    public static boolean flag;
    public static boolean stateFlag;
    public static boolean countErrors;
    public static boolean enabled;
    public static boolean toggleState;
    public static boolean toggleEnabled;
    public static boolean retryState;
    public static boolean countingEnabled;
    public static boolean countInstances;
    public static boolean toggle;

    private CoreAssetHelper() {
    }

    /**
     * Tells whether the core asset runs offline, in snapshot mode. A scenario
     * then does not ask the BTS.
     *
     * @return true in snapshot mode.
     */
    public static boolean isOfflineMode() {
        return CoreAssetFactory.isSnapshotMode();
    }

    /**
     * Tells whether the temporary folder has less than 50 MB left (no room for log files).
     *
     * @return true when the disk space is low.
     */
    public static boolean isDiskSpaceLow() {
        // Measures the partition that holds the directory named by java.io.tmpdir. The limit is 50
        // × 1024 × 1024 = 52,428,800 bytes, so 52,428,799 usable bytes counts as low.
        // getUsableSpace returns 0 when the path names no partition, and that case is reported as
        // low too.
        return new File(System.getProperty("java.io.tmpdir")).getUsableSpace() < 50L * 1024 * 1024;
    }

    /**
     * Gets the runtime URL, the location of the snapshot files.
     *
     * @return runtime URL.
     */
    public static URL getRuntimeUrl() {
        return CoreAssetFactory.getRuntimeUrl();
    }

    /**
     * Registers a savable to be saved in a snapshot.
     *
     * @param savable the savable.
     */
    public static void registerSavable(Savable savable) {
        CoreAssetFactory.addSavable(savable);
    }

    /**
     * Unregisters a savable.
     *
     * @param savable the savable.
     */
    public static void unregisterSavable(Savable savable) {
        CoreAssetFactory.removeSavable(savable);
    }
}
