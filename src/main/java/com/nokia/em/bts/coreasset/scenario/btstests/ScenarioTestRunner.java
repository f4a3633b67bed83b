package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.message.BtsTestAckMessage;
import com.nokia.em.bts.coreasset.message.ScenarioAckStatusMessage;
import com.nokia.em.bts.coreasset.message.ScenarioProgressMessage;
import com.nokia.em.bts.coreasset.message.BtsTestStopMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.poseidon.util.concurrency.WorkerThread;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.apache.log4j.Logger;

/**
 * ScenarioTestRunner takes care of handling scenario messages in corresponding BTS test cases.
 * It will notify state by listener watching ScenarioBridge class.
 */
public class ScenarioTestRunner extends WorkerThread {

    private boolean ready = true; // True until the scenario start has been acknowledged.
    private boolean running = true; // If we want to keep running message consuming thread.
    private static final int PERCENT_COMPLETE = 100; // Operation is completed when progress hits 100%.
    private boolean cleanupPending; // To notify handleStarted method about status change in test case.
    private final BtsConnection connection; // Used for communication with BTS.
    private final BtsTestRegistry scenarioRegistry; // Registry object for current running scenarios.
    private final ScenarioBridge stateHandler; // Notification handling from BTS test cases.
    private static final String[] messages;
    private Logger log = Logger.getLogger(this.getClass());
    private final int scenarioId;
    private final String scenarioName;
    private final int interval;
    private final int option;
    private ActionListener timerListener = null;
    private Object lock;
    private boolean result = false;
    private boolean resultReady = false; // True once the scenario result came or no more messages come.

    /**
     * Constructor.
     * @param connection BtsConnection to BTS.
     * @param stateHandler ScenarioBridge object handling notifications from BTS test cases.
     * @param scenarioId Scenario id associated to BTS scenario.
     * @param scenarioName Name of BTS asset/scenario.
     * @param interval interval after which operation times out.
     * @param option Option value determining scenario behavior.
     */
    public ScenarioTestRunner(final BtsConnection connection, final ScenarioBridge stateHandler, final int scenarioId,
                              final String scenarioName, int interval, int option) {
        this.connection = connection;
        this.scenarioRegistry = BtsTestRegistry.getInstance();
        this.stateHandler = stateHandler;
        this.scenarioId = scenarioId;
        this.scenarioName = scenarioName;
        this.interval = interval;
        this.option = option;
        cleanupPending = false;
        lock = new Object();
        timerListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                if (running) {
                    requestStop();
                } else {
                    TimerService.getInstance().cancel(timerListener);
                }
            }
        };
    }

    /** {@inheritDoc} */
    public void run() {
        log.debug(messages[2]);
        TimerService.getInstance().schedule(timerListener, interval);
        boolean isWaitingMessage = false;
        while (isWaitingMessage || running) {
            if (isWaitingMessage) {
                BtsMessage received = connection.receiveFromBTS(scenarioId);
                dispatchMessage(received);
                isWaitingMessage = false;
            } else {
                isWaitingMessage = true;
            }
        }
        log.debug(messages[1]);
    }

    /**
     * Sends scenario data to the BTS and waits for the scenario result or the end of the BTS's messages.
     * @param data Data sent to the BTS.
     * @return Scenario result.
     */
    public boolean sendScenarioData(String data) {
        if (connection != null) {
            AssetFlags message = new AssetFlags(scenarioId, data);
            connection.sendToBTS(message);
            synchronized (lock) {
                try {
                    while (!resultReady) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    log.error(e);
                }
            }
        } else {
            log.error(messages[0]);
        }
        return result;
    }

    /**
     * Method for requesting scenario stop.
     */
    private void requestStop() {
        BtsTestStopMessage stopMessage = new BtsTestStopMessage(scenarioId);
        connection.sendToBTS(stopMessage);
    }

    /**
     * Dispatcher for BTS messages targeted at this scenario.
     * @param received Incoming BTS message.
     */
    private void dispatchMessage(final BtsMessage received) {
        if (received == null) {
            log.error(messages[9]);
            stopLoop();
            wakeWaiter();
            return;
        }

        // 1. Inbound message could indicate scenario progress.
        if (received instanceof ScenarioProgressMessage) {
            handleProgress(received);
        } else // 2. Inbound message could indicate scenario start/stop.
            if (received instanceof ScenarioAckStatusMessage) {
                handleStarted(received);
            } else  if (received instanceof AssetTypeMessage) { // 3. Inbound message could indicate scenario result.
                handleResult(received);
            } else if (received instanceof CoreAssetMessage) { // 4. Inbound message could carry a file transfer request.
                handleFileTransfer(received);
            } else {
                log.error(new StringBuilder(messages[8]).append(received.getClass())
                        .append(messages[10]).toString());
                stateHandler.reportError(28);
            }

    }

    /**
     * Handler method for ScenarioProgressMessage message type.
     * @param received message
     */
    private void handleProgress(final BtsMessage received) {
        ScenarioProgressMessage message = (ScenarioProgressMessage) received;
        if (message.getProgress() < PERCENT_COMPLETE) {
            stateHandler.reportProgress(message.getProgress());
        } else if (message.getProgress() == PERCENT_COMPLETE) {
            stateHandler.reportProgress(message.getProgress());
            TimerService.getInstance().cancel(timerListener);
        }
    }

    /**
     * Handler method for ScenarioAckStatusMessage message type.
     * @param received message
     */
    private void handleStarted(final BtsMessage received) {
        ready = false;
        TimerService.getInstance().cancel(timerListener);
        scenarioRegistry.unregister(scenarioId);
        ScenarioAckStatusMessage message = (ScenarioAckStatusMessage) received;
        stateHandler.reportResult(message.getStatus());
        if (cleanupPending) {
            stopLoop();
            connection.deleteScenario(scenarioId);
        } else {
            BtsTestAckMessage started = new BtsTestAckMessage(scenarioId, scenarioName, option);
            connection.sendToBTS(started);
        }
    }

    private void stopLoop() {
        running = false;
    }

    /**
     * Handler method for CoreAssetMessage message type.
     * @param received  Received BTS message.
     */
    private void handleFileTransfer(final BtsMessage received) {
        stopLoop();
        if (ready) {
            throw new IllegalStateException(messages[5]);
        }
        CoreAssetMessage cam = (CoreAssetMessage) received;
        connection.deleteScenario(scenarioId);
        File file = null;

        if (cam.getAssetType() == 34) {
            // File transfer requested by the BTS.
            try {
                FileTransferInfo info = cam.getTransferInfo();
                if (info == null || info.getFileName().equals(messages[7]) ||  info.getType().equals(messages[4])) {
                    FileTransferInfo sessionInfo = ScenarioFactory.getSessionInfo();
                    sessionInfo.setFileName(scenarioName);
                    FileTransfer ft = connection.getFileTransferFactory().createFileTransfer();
                    ft.setInfo(sessionInfo);
                    file = ft.transfer();
                } else {
                    FileTransfer ft = connection.getFileTransferFactory().createFileTransfer();
                    ft.setInfo(info);
                    file = ft.transfer();
                    connection.sendToBTS(new CabinetSelectMessage(scenarioId, new String[] { info.getFileName() }));
                }

            } catch (Exception ex) {
                log.error(messages[6], ex);
            }

            if (file != null) {
                stateHandler.reportFile(file);
            } else {
                log.error(messages[3]);
                stateHandler.reportError(7);
            }

        } else {
            switch (cam.getAssetType()) {
            case 41:
                stateHandler.reportError(5);
                break;
            case 42:
                stateHandler.reportError(8);
                break;
            default:
                stateHandler.reportError(-1);
            }
        }
    }

    /**
     * Handler method for AssetTypeMessage message type.
     * @param received  Received BTS message.
     */
    private void handleResult(final BtsMessage received) {
        if (!ready) {
            wakeWaiter();
            return;
        }
        AssetTypeMessage message = (AssetTypeMessage) received;
        cleanupPending = true;
        switch (message.getAssetType()) {
        case 34:
            stateHandler.reportResult(1);
            this.result = true;
            break;
        case 39:
            stateHandler.reportResult(2);
            this.result = false;
            break;
        case 40:
            stateHandler.reportResult(3);
            this.result = false;
            break;
        default:
            stateHandler.reportResult(-1);
            this.result = false;
        }
        wakeWaiter();

    }

    private void wakeWaiter() {
        synchronized (lock) {
            resultReady = true;
            lock.notify();
        }

    }

    static {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "" };
        String[] results = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            results[index] = decode(encoded[index]);
        }
        messages = results;
    }

    /**
     * Reverses the XOR encoding applied to the message strings.
     * @param text encoded text
     * @return decoded, interned text
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int key;
            switch (pos % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
        }
        return new String(chars).intern();
    }
}
