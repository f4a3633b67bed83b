/*
 * Opens a tech log status session on the BTS for the chosen node type and keeps receiving file
 * lists until stopped. start sets the synchronized running flag and hands runScenario to a
 * TechLogStatusTask. Offline, runScenario reports 85; otherwise it creates a scenario id, sends a
 * CreateScenarioRequest and waits up to 60 seconds for the first reply. A StatusResponse passes on
 * its codes and starts a loop that polls in 5000 ms waits while running, forwarding each
 * TechLogFilesMessage; other replies set both codes to the fault's code, 68 or 28. stop clears
 * running and sends a StopScenarioRequest, and the task's done deletes the scenario.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.CreateScenarioRequest;
import com.nokia.em.bts.coreasset.message.StatusResponse;
import com.nokia.em.bts.coreasset.message.StopScenarioRequest;
import com.nokia.em.bts.coreasset.message.TechLogFilesMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

/**
 * Tech log file collection scenario.
 * <p>
 * Sends a create scenario request to the BTS, waits for the
 * response from the BTS and reports the outcome to the result handler.
 */
public class TechLogStatusScenario implements Scenario {
    BtsConnection connection;
    private ScenarioResultHandler listener;
    /**
     * Read and written only through the synchronized setRunning and isRunning, because the
     * caller's thread and the background task share it.
     */
    private boolean running = false;
    Logger log = Logger.getLogger(getClass());
    /**
     * Assigned in runScenario after the offline check; stop and TechLogStatusTask.done read it.
     */
    int scenarioId;
    /**
     * Limits how long one receive in the polling loop waits, so a stop takes effect once the
     * current wait ends.
     */
    private final int timeout = 5000;
    private NodeType nodeType = NodeType.BTS;
    private static final String[] messages;

    // Log and exception texts are stored XOR-encoded.
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
        int[] key = {118, 30, 99, 55, 12};
        messages = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Character i uses key[i % 5]; for example, character 7 uses key[2].
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            messages[n] = new String(chars).intern();
        }
    }

    public TechLogStatusScenario(BtsConnection btsConnection, ScenarioResultHandler listener) {
        this.connection = btsConnection;
        this.listener = listener;
    }

    public TechLogStatusScenario(BtsConnection btsConnection, ScenarioResultHandler listener, NodeType nodeType) {
        this(btsConnection, listener);
        this.nodeType = nodeType;
    }

    /**
     * @see TechLogStatusTask
     */
    @Override
    public void start() {
        log.trace(messages[8]);
        // A second start while a run is active throws IllegalStateException.
        if (isRunning()) {
            log.debug(messages[7]);
            throw new IllegalStateException(messages[9]);
        }
        // Set before the task starts, so the polling loop in runScenario sees true on its first
        // check.
        setRunning(true);
        new TechLogStatusTask(this).start();
    }

    protected Object runScenario() {
        log.debug(messages[0]);
        if (CoreAssetHelper.isOfflineMode()) {
            log.debug(messages[3]);
            // Offline mode sets both codes to 85 and returns before any scenario id is created.
            this.listener.setResultCode(85);
            this.listener.setStatusCode(85);
            return Boolean.valueOf(true);
        }
        this.scenarioId = this.connection.createScenario();
        this.connection.sendToBTS(new CreateScenarioRequest(this.scenarioId, this.nodeType));
        // The first reply may take up to 60000 ms, far longer than each 5000 ms poll that follows.
        BtsMessage response = this.connection.receiveFromBTS(this.scenarioId, 60000L);
        if ((response instanceof StatusResponse)) {
            StatusResponse statusResponse = (StatusResponse) response;
            log.debug(messages[2]);
            // The result code is set before the status code, both before any file list is passed
            // on.
            this.listener.setResultCode(statusResponse.getResultCode());
            this.listener.setStatusCode(statusResponse.getStatusCode());
            // Keep polling for status updates until the scenario is stopped.
            while (isRunning()) {
                // Each wait lasts up to timeout; replies of other types are dropped, and stop is
                // noticed once the current wait returns.
                response = this.connection.receiveFromBTS(this.scenarioId, timeout);
                if ((response instanceof TechLogFilesMessage)) {
                    TechLogFilesMessage techLogFiles = (TechLogFilesMessage) response;
                    this.listener.setTechLogFiles(techLogFiles.getTechLogFiles());
                }
            }
        } else if ((response instanceof FaultMessage)) {
            log.debug(messages[6]);
            FaultMessage fault = (FaultMessage) response;
            // A fault sets both codes to its own error code; for example, code 12 gives 12 and 12.
            this.listener.setResultCode(fault.getErrorCode());
            this.listener.setStatusCode(fault.getErrorCode());
        } else if ((response instanceof ErrorMessage)) {
            log.debug(messages[1]);
            this.listener.setResultCode(68);
            this.listener.setStatusCode(68);
        } else {
            log.debug(messages[5]);
            // A reply of any other type, or null, sets both codes to 28.
            this.listener.setResultCode(28);
            this.listener.setStatusCode(28);
        }
        log.debug(messages[4]);
        // Every path returns true; the outcome reaches only the listener.
        return true;
    }

    @Override
    public boolean stop() {
        // Cleared before the stop request is sent, so the polling loop ends after its current
        // receive.
        setRunning(false);
        log.debug(messages[10]);
        // Sent whether or not a run is active, using the id that scenarioId holds at the time.
        this.connection.sendToBTS(new StopScenarioRequest(this.scenarioId));
        return true;
    }

    /**
     * synchronized together with isRunning, so the background loop sees a change made on another
     * thread.
     */
    synchronized void setRunning(boolean running) {
        this.running = running;
    }

    protected synchronized boolean isRunning() {
        return this.running;
    }

    public NodeType getNodeType() {
        return this.nodeType;
    }

    public void setNodeType(NodeType nodeType) {
        this.nodeType = nodeType;
    }
}
