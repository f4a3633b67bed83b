/*
 * Uploads a local file to the BTS or another target node. start hands this object to a background
 * TransferTask, while the fields set by the constructors describe the transfer: path, priority,
 * checksum flag, timeout, transfer mode and target. computeChecksum gives the file's Adler-32
 * checksum mapped into the signed 32-bit range. closeTransfer shuts a transfer server down without
 * letting its errors escape. When a snapshot name, directory and file name are all given, a
 * SnapshotSaver is registered to copy the file under that directory.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.snapshot.Savable;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcessor;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.services.snapshot.session.SnapshotSession;
import com.nokia.em.poseidon.util.file.FileUtils;

/**
 * Scenario that hands a local file over to the BTS by a file transfer and
 * reports the outcome to a listener.
 */
public class FileUploadScenario implements Scenario {

    final Logger logger = Logger.getLogger(getClass());

    final BtsConnection btsConnection;

    int priority;
    
    final ResultListener listener;
    
    String filePath;

    boolean useChecksum;

    /**
     * Not assigned anywhere in this class, yet SnapshotSaver copies with it, so it has to be set
     * before a snapshot runs.
     */
    File tempFile;
    
    File tempDir;
    
    private String snapshotName;

    private String snapshotDir; // a subdirectory name in the snapshot directory

    String fileName; // the file name of the copy in the temporary and
                      // snapshot directories

    int transferMode = -1; // a value = -1 means that the field is unused

    private static final int TIMEOUT_MS = 10000; // snapshot timeout
    
	/**
	 * Adler-32 values from 2^31 up are shifted down by 2^32: 2147483648 becomes -2147483648 and
	 * 4294967295 becomes -1, so every result fits a signed 32-bit int.
	 */
	private static final long CHECKSUM_LOW_LIMIT = 2147483648L;

	private static final long CHECKSUM_HIGH_LIMIT = 4294967296L;

	private static final long CHECKSUM_WRAP_VALUE = 4294967296L;

	long timeout;

	/**
	 * Defaults to BTS; only the target-taking constructors and setTarget change it, and passing
	 * null to them replaces the default with null.
	 */
	BtsMessage.NodeType target = BtsMessage.NodeType.BTS;

	/**
	 * Shared by all instances; raised only when CoreAssetHelper.countInstances is set, and never
	 * lowered in this class.
	 */
	public static int instanceCount;

    public FileUploadScenario(final BtsConnection btsConnection, final ResultListener listener,
                    final int priority, final String filePath, final Boolean useChecksum) {
        // Chains to the full constructor with no snapshot and a timeout of -1.
        this(btsConnection, listener, priority, filePath, useChecksum, null, null, null, -1L);
    }

    public FileUploadScenario(final BtsConnection btsConnection, final ResultListener listener,
                    final int priority, final String filePath, final Boolean useChecksum, BtsMessage.NodeType target) {
        // target is set after chaining, so it overrides the BTS default from the field
        // initializer.
        this(btsConnection, listener, priority, filePath, useChecksum, null, null, null, -1L);
        this.target = target;
    }

    public FileUploadScenario(final BtsConnection btsConnection, final ResultListener listener,
                    final int priority, final String filePath, final Boolean useChecksum, final String snapshotName, final String snapshotDir,
                    final String fileName, final long timeout) {
        this.btsConnection = btsConnection;
        this.priority = priority;
        this.listener = listener;
        this.filePath = filePath;
        // Unboxing: a null useChecksum throws NullPointerException here.
        this.useChecksum = useChecksum;
        // All three snapshot values must be non-null; if any one is missing, none is stored and no
        // saver is registered.
        if ((snapshotName!=null) && (snapshotDir!=null) && (fileName!=null)) {
            this.snapshotDir = snapshotDir;
            this.snapshotName = snapshotName;
            this.fileName = fileName;
            CoreAssetHelper.registerSavable(new SnapshotSaver());
        }
        this.timeout = timeout;
        if (CoreAssetHelper.countInstances)
            instanceCount++;
    }

    public FileUploadScenario(final BtsConnection btsConnection, final ResultListener listener,
                    final int priority, final String filePath, final Boolean useChecksum, final String snapshotName, final String snapshotDir,
                    final String fileName, final long timeout, BtsMessage.NodeType target) {
        this(btsConnection, listener, priority, filePath, useChecksum, snapshotName, snapshotDir, fileName, timeout);
        this.target = target;
    }

    public FileUploadScenario(final BtsConnection btsConnection, final ResultListener listener,
                    final int priority, final String filePath, final Boolean useChecksum, int transferMode, int timeout) {
        // The int timeout is widened to long, and transferMode is set only after chaining,
        // replacing the -1 default.
        this(btsConnection, listener, priority, filePath, useChecksum, null, null, null, timeout);
        this.transferMode = transferMode;
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void start() {
        // Each call starts a new TransferTask, so calling start twice runs two transfers.
        new TransferTask(this).start();
    }

    public void closeTransfer(FileTransferServer fileTransfer) {
        if (fileTransfer != null) {
            try {
                // A failing stop is logged and swallowed, so callers never see its exception; a
                // null server is skipped.
                fileTransfer.stop();
            } catch (Exception ex) {
            	logger.error(messages + ex.getMessage());
            }
        }
    }

    long computeChecksum(File file) throws IOException {
        Adler32 adler32 = new Adler32();
        CheckedInputStream cis = new CheckedInputStream(
                new FileInputStream(file), adler32);
        int r = -1;
        do {
            // Reading every byte through the CheckedInputStream is what feeds the checksum; the
            // data itself is discarded.
            r = cis.read();
        } while (r != -1);
        cis.close();
        long chksum = adler32.getValue();
        /* map the upper range of the unsigned 32-bit checksum to negative values */
        if ((chksum >= CHECKSUM_LOW_LIMIT && chksum <= CHECKSUM_HIGH_LIMIT)) {
            chksum = chksum - CHECKSUM_WRAP_VALUE;
        }
        return chksum;
    }

    protected class SnapshotSaver implements Savable {

        @Override
        public int getSavingPriority() {
            return 2;
        }

        @Override
        public void stopProcess(final int priorityLevel) {
            // not needed
        }

        @Override
        public void save(final String path, final SnapshotSession session, final SnapshotProcessor processor) {
            // The save runs on its own background task, so save returns at once and the processor
            // learns of the end from taskFinished.
            new BackgroundTask() {
                @Override
                protected Object doInBackground() {
                    saveSnapshot(path, processor);
                    return null;
                }
            }.start();
        }

        private void saveSnapshot(final String path, final SnapshotProcessor processor) {
            try {
                processor.startTask(snapshotName, 7,
                                TIMEOUT_MS, isLocalisationRequired());
                final File dir = new File(path + CoreAssetHelper.FILE_SEPARATOR + snapshotDir);
                // mkdir returns false for a directory that already exists, so the exists() check
                // lets a directory left by an earlier save pass.
                if (dir.mkdir() || dir.exists()) {
                    FileUtils.copy(new File(path + CoreAssetHelper.FILE_SEPARATOR
                                    + snapshotDir + CoreAssetHelper.FILE_SEPARATOR + fileName), tempFile);

                    // Status 8 follows a copy that returned normally; status 4 covers both a
                    // directory that could not be made and any exception.
                    processor.updateTask(snapshotName, 8, isLocalisationRequired());
                } else {
                    processor.updateTask(snapshotName, 4, isLocalisationRequired());
                }
            } catch (Exception snEx) {
            	processor.updateTask(snapshotName, 4, isLocalisationRequired());
            	logger.error(snapshotMessage, snEx);
            }
            // Reached after success and after failure alike, so the processor hears of the end
            // either way.
            processor.taskFinished(this);
        }

        @Override
        public Collection getSavingTasks(final SnapshotSession session) {
            final List<String> tasks = new ArrayList<String>();
            // One task, under the same name that saveSnapshot uses for startTask and updateTask.
            tasks.add(snapshotName);
            return tasks;
        }

        @Override
        public boolean isLocalisationRequired() {
            return false;
        }

        @Override
        public void cancel(final SnapshotProcessor processor) {
            // Cancelling only reports back to the processor; a copy already running on its
            // background task continues.
            processor.taskCancelled(this);
        }
    }
    
    public BtsMessage.NodeType getTarget() {
        return target;
    }

    public void setTarget(BtsMessage.NodeType target) {
        this.target = target;
    }

    /**
     * Prefix of the error logged by closeTransfer; set in the static initializer below.
     */
    private static final String messages;

    /**
     * Text of the error logged when a snapshot save fails; set in its own static initializer.
     */
    private static final String snapshotMessage;
    
    static {
    String tmp = "";
    char[] car = tmp.toCharArray();
    for (int i = 0, len = car.length; i < len; i++) {
    	car[i] = (char) (car[i] ^ (int) (i % 5 != 0
          ? (i % 5 != 1
            ? (i % 5 != 2
              ? (i % 5 != 3 ? 78 : 17)
              : 15)
            : 41)
          : 8));
    }
    messages = new String(car).intern();
    }

    static {
    String tmp = "";
    char[] car = tmp.toCharArray();
    for (int i = 0, len = car.length; i < len; i++) {
    	car[i] = (char) (car[i] ^ (int) (i % 5 != 0
          ? (i % 5 != 1
            ? (i % 5 != 2
              ? (i % 5 != 3 ? 61 : 11)
              : 59)
            : 18)
          : 83));
    }
    snapshotMessage = new String(car).intern();
    }
}
