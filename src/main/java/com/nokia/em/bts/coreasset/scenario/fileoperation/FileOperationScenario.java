/*
 * Runs one file operation request against a BTS and reports the outcome to an OperationListener.
 * start refuses a second run while inProgress is set and otherwise hands this object to a
 * FileOperationTask. The task calls runOperation in the background, which opens a scenario, sends
 * a FileOperationRequest with the operation type, file names and device type, and reads a single
 * reply. handleResponse maps that reply to listener calls and a Boolean result. The task's done
 * step deletes the scenario and clears inProgress.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.FileOperationRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * File operation scenario implementation.
 */
public class FileOperationScenario implements Scenario {

    final Logger logger;
    final BtsConnection connection;
    private OperationListener listener;
    private int operationType;
    protected List<String> fileNames;
    /**
     * Set by runOperation on the task thread and cleared by FileOperationTask.done, so it covers
     * the time from sending the request until the task finishes.
     */
    boolean inProgress = false;
    /**
     * Set by runOperation and read by FileOperationTask.done to delete the same scenario.
     */
    int scenarioId;
    private NodeType deviceType = NodeType.BTS;

    /**
     * Create new instance.
     * 
     * @param connection
     *            BTS master connection
     * @param listener
     *            listener will be called during scenario run
     * @param operType
     *            type of operation
     * @param fileNames
     *            List of file names
     */
    public FileOperationScenario(final BtsConnection connection, final OperationListener listener,
            final int operType, final List<String> fileNames) {
        this.listener = listener;
        this.operationType = operType;;
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.fileNames = fileNames;
    }

    /**
     * Create new instance.
     * 
     * @param connection
     *            BTS master connection
     * @param listener
     *            listener will be called during scenario run
     * @param operType
     *            type of operation
     * @param fileNames
     *            List of file names
     * @param deviceType
     *            NodeType
     */
    public FileOperationScenario(final BtsConnection connection, final OperationListener listener,
            final int operType, final List<String> fileNames, final NodeType deviceType) {
        this(connection, listener, operType, fileNames);
        this.deviceType = deviceType;
    }

    @Override
    public void start() {
        logger.trace(FileOperationScenario.TEXTS[7]);
        // A scenario whose earlier run has not finished throws instead of starting a second task.
        if (inProgress) {
            logger.debug(FileOperationScenario.TEXTS[6]);
            throw new IllegalStateException(FileOperationScenario.TEXTS[8]);
        }
        new FileOperationTask(this).start();
    }

    protected Object runOperation() {
        // Offline mode returns false before inProgress or scenarioId are set, so nothing is sent
        // to the BTS.
        if (CoreAssetHelper.isOfflineMode()) {
            logger.debug(FileOperationScenario.TEXTS[0]);
            listener.onError(85);
            return false;
        }
        inProgress = true;
        scenarioId = connection.createScenario();
        final FileOperationRequest operMsg = new FileOperationRequest(scenarioId, operationType, fileNames,
                deviceType);
        connection.sendToBTS(operMsg);
        // The single reply for this scenario id is passed on unchecked; 60000L is handed to the
        // receive call along with the id.
        return handleResponse(connection.receiveFromBTS(scenarioId, 60000L));
    }

    private Object handleResponse(final BtsMessage response) {
        // A null reply fails every instanceof test and ends in the error 28 branch at the bottom.
        if (response instanceof FaultMessage) {
            final FaultMessage fMsg = (FaultMessage) response;
            boolean completed = false;
            if (fMsg.isSuccessful()) {
                logger.debug(FileOperationScenario.TEXTS[5]);
                listener.onComplete();
                // After a successful fault, onComplete has already fired; when
                // FileOperationHelper.counter is nonzero the reason is also logged as an error and
                // sent to the listener.
                completed = FileOperationHelper.counter == 0;
            }
            if (!completed) {
                logger.error(FileOperationScenario.TEXTS[2]);
                listener.onMessage(fMsg.getReason());
            }
            // The fault's own success flag decides the result, whatever the counter check chose
            // above.
            return fMsg.isSuccessful();
        } else if (response instanceof ErrorMessage) {
            logger.debug(FileOperationScenario.TEXTS[4]);
            // An ErrorMessage reply is reported as error 68 and gives false.
            listener.onError(68);
            return false;
        }
        logger.error(FileOperationScenario.TEXTS[3]);
        // Any other reply type is reported as error 28.
        listener.onError(28);
        return false;
    }

    @Override
    public boolean stop() {
        logger.debug(FileOperationScenario.TEXTS[1]);
        // Only logs and returns false; a running task is not interrupted and inProgress is left as
        // it is.
        return false;
    }

    public NodeType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final NodeType deviceType) {
        this.deviceType = deviceType;
    }

    private static final String[] TEXTS = {"", "", "", "", "", "", "", "", ""};
}
