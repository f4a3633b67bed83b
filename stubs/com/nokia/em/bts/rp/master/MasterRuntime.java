// Replaces the base-station framework's MasterRuntime (process-wide state of the framework): small working replacement (stubs/).
package com.nokia.em.bts.rp.master;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.snapshot.Savable;
import com.nokia.em.bts.rp.master.snapshot.SnapshotListener;
import com.nokia.em.bts.rp.master.time.TimeService;
import com.nokia.em.poseidon.comm.ftp.FtpClient;

/**
 * The framework's runtime: enabled flag, savables and snapshot listeners, FTP client and time service.
 * Snapshot mode and runtime folder come from the system properties {@value #SNAPSHOT_MODE_PROPERTY}
 * ("true": offline, default off) and {@value #RUNTIME_URL_PROPERTY} (a URL; default a new temporary folder).
 */
public final class MasterRuntime {

    public static final String STATION_USN = "STATION_USN";
    public static final String SNAPSHOT_MODE_PROPERTY = "master.snapshotMode";
    public static final String RUNTIME_URL_PROPERTY = "master.runtimeUrl";

    private static final List<Savable> savables = new CopyOnWriteArrayList<Savable>();
    private static final List<SnapshotListener> snapshotListeners = new CopyOnWriteArrayList<SnapshotListener>();
    private static final TimeService timeService = new TimeService();
    private static volatile boolean enabled;
    private static volatile FtpClient ftpClient;
    private static URL defaultRuntimeUrl;

    private MasterRuntime() {
    }

    public static void setEnabled(boolean enabled) {
        MasterRuntime.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Starts the runtime: it is enabled from now on. */
    public static void startRuntime() {
        enabled = true;
    }

    public static void addSnapshotListener(SnapshotListener listener) {
        snapshotListeners.add(listener);
    }

    public static void addSavable(Savable savable) {
        savables.add(savable);
    }

    public static void removeSavable(Savable savable) {
        savables.remove(savable);
    }

    public static TimeService getTimeService() {
        return timeService;
    }

    public static FtpClient getFtpClient() {
        return ftpClient;
    }

    public static void setFtpClient(FtpClient client) {
        ftpClient = client;
    }

    public static boolean isSnapshotMode() {
        return Boolean.getBoolean(SNAPSHOT_MODE_PROPERTY);
    }

    public static URL getRuntimeUrl() {
        String url = System.getProperty(RUNTIME_URL_PROPERTY);
        try {
            return url != null ? new URL(url) : defaultRuntimeUrl();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(RUNTIME_URL_PROPERTY + ": " + url, e);
        }
    }

    private static synchronized URL defaultRuntimeUrl() {
        if (defaultRuntimeUrl == null) {
            try {
                defaultRuntimeUrl = Files.createTempDirectory("runtime").toUri().toURL();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return defaultRuntimeUrl;
    }

    /** @return a new, not yet started connection to the base station */
    public static BTSConnection createConnection(boolean connectionOverBtsLocalInterface) {
        return new BTSConnectionImpl(null, connectionOverBtsLocalInterface);
    }
}
