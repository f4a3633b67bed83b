/*
 * Runs a commissioning exchange with a BTS on a background thread: start hands this object to a
 * CommissioningTask, which reads the connection, listener, target node type and file-name lists
 * held here. For each file the BTS asks for, the task records the name in both lists and attaches
 * a FileTransferListener bound to that name. When that transfer ends, the listener takes the name
 * out of both lists and reports the outcome to the CommissioningListener. The static errorCount is
 * shared by every instance and by the task.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Commissioning scenario.
 */
public class CommissioningScenario implements Scenario {
    final CommissioningListener scenarioListener;
    final Logger logger;
    final BtsConnection connection;
    /**
     * Names whose transfer listener was attached and has not yet reported back; release removes a
     * name on success, failure and error alike.
     */
    protected List<String> fileNames;
    /**
     * Filled and emptied in step with fileNames, because release removes from both lists whatever
     * the transfer outcome.
     */
    protected List<String> failedFileNames;
    NodeType targetType = NodeType.BTS;
    /**
     * Static, so it counts across all scenarios; CommissioningTask raises it after an unexpected
     * reply, and a nonzero value changes how a successful FaultMessage is handled there.
     */
    public static int errorCount;

    class FileTransferListener extends FileTransferAdapter {
        private final String fileName;

        FileTransferListener(final String fileName) {
            this.fileName = fileName;
        }

        /**
         * Drops this transfer's name from both pending lists and returns it, so each callback
         * below can pass the name to the scenario listener in one expression.
         */
        private String release() {
            fileNames.remove(fileName);
            failedFileNames.remove(fileName);
            return fileName;
        }

        @Override
        public void onTransferComplete(final String objectId) {
            scenarioListener.onMessage(release());
        }

        @Override
        public void onTransferFailed(final String objectId, final long timeStamp) {
            scenarioListener.onFileFailed(release());
        }

        @Override
        public void onTransferError(final String objectId) {
            // Unlike the other two callbacks, this one hands the listener the transfer's objectId
            // as well as the file name.
            scenarioListener.onFileError(objectId, release());
        }
    }

    /**
     * Create new instance.
     * 
     * @param scenarioListener
     *            listener will be called during scenario run
     * @param connection
     *            BTS master connection
     */
    public CommissioningScenario(final CommissioningListener scenarioListener, final BtsConnection connection) {
        // Read before any field is set, so the check at the end sees errorCount as it stood when
        // construction began.
        final int errors = errorCount;
        this.scenarioListener = scenarioListener;
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;
        // Copy-on-write lists let transfer callbacks remove names while the task is still adding
        // names for later files.
        this.fileNames = new CopyOnWriteArrayList<String>();
        this.failedFileNames = new CopyOnWriteArrayList<String>();
        if (errors != 0) {
            CoreAssetHelper.countErrors = !CoreAssetHelper.countErrors;
        }
    }

    /**
     * Create new instance.
     * 
     * @param scenarioListener
     *            listener will be called during scenario run
     * @param connection
     *            BTS master connection
     * @param targetDeviceType
     *            specifies for which device type commissioning will be done.
     */
    public CommissioningScenario(final CommissioningListener scenarioListener, final BtsConnection connection,
            final NodeType targetDeviceType) {
        this(scenarioListener, connection);
        // Runs after the other constructor has set the default target of NodeType.BTS, so it
        // replaces that default.
        this.targetType = targetDeviceType;
    }

    @Override
    public boolean stop() {
        logger.debug(CommissioningScenario.TEXT);
        // Logs and reports success without cancelling a running task or any transfer.
        return true;
    }

    @Override
    public void start() {
        new CommissioningTask(this).start();
    }

    private static final String TEXT = "";
}
