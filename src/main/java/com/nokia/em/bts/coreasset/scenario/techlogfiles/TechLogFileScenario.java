/*
 * Drives one tech log transfer session with the BTS. runScenario sends a start message and waits
 * for the first reply. It then sends command 119 and loops over FileListMessage replies: it passes
 * each chunk to scenarioHandler, starts one ScenarioReceiver thread on the first list message and
 * fetches the first file each message names. Each fetched file goes to the receiver, and a
 * CabinetSelectMessage reports the file back to the BTS. stop() sets waitingForResponse, which
 * both the receive loop and the per-file retry loop check, and it cancels the running transfer;
 * when runScenario sees the flag it notifies lock.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.ScenarioAckMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.poseidon.util.file.diskspace.DiskSpaceException;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Scenario for TL file sending handling
 */
public class TechLogFileScenario extends ScenarioSession {

    public TechLogFileScenario(BtsConnection connection,
                               ReceiverHandle handler,
                               FileTransferService transferService,
                               String path,
                               String fileName,
                               List<String> pendingMessages,
                               boolean enabled)
    {

        this.initFields(connection, handler, path, fileName, pendingMessages, enabled);
        // A null transferService leaves scenarioHandler unassigned here, and stop() then returns
        // early once it has set waitingForResponse.
        if (null != transferService) { this.scenarioHandler = new FileTransferWriter(transferService); }
        // Both tasks are created once and reused: runScenario schedules timeoutTask around each
        // receive, and ChunkListener schedules timerTask after each chunk.
        this.initTimeoutTask();
        this.initRetryTask();
    }

    public TechLogFileScenario(BtsConnection connection,
                               ReceiverHandle handler,
                               FileTransferService transferService,
                               String path,
                               String fileName,
                               List<String> pendingMessages,
                               boolean enabled,
                               BtsMessage.NodeType nodeType)
    {
        this(connection, handler, transferService, path, fileName, pendingMessages, enabled);
        // nodeType is assigned after the delegating call and is what ScenarioStartMessage carries
        // to the BTS.
        this.nodeType = nodeType;
    }

    public TechLogFileScenario(BtsConnection connection,
                               ReceiverHandle handler,
                               TechLogWriter scenarioHandler,
                               String path,
                               String fileName,
                               List<String> pendingMessages,
                               boolean enabled)
    {

        this.initFields(connection, handler, path, fileName, pendingMessages, enabled);
        this.scenarioHandler = scenarioHandler;
        this.initTimeoutTask();
        this.initRetryTask();
    }

    public TechLogFileScenario(BtsConnection connection,
                               ScenarioSettings scenarioRequest,
                               BtsMessage.NodeType nodeType)
    {

        this(connection,
                scenarioRequest.getHandler(),
                scenarioRequest.getTransferService(),
                scenarioRequest.getLogPath(),
                scenarioRequest.getFileName(),
                scenarioRequest.getPendingMessages(),
                scenarioRequest.isEnabled());
        this.nodeType = nodeType;
    }

    private void initTimeoutTask() {
        this.timeoutTask = new TimeoutTask(this);
    }

    private void initRetryTask() {
        timerTask = new RetryTask(this);
    }

    @Override
    protected Object runScenario() {
        // On low disk space, error 85 is reported and the run ends with true before any scenario
        // id is created or any message is sent.
        if (CoreAssetHelper.isDiskSpaceLow()) {
            logger.debug(messages[10]);
            scenarioHandler.reportError(85);
            return true;
        }
        // The flags are reset at the start of every run, so awaitingStart makes transferStarted
        // fire once, on the first list message of this run.
        started = true;
        awaitingStart = true;
        finished = false;
        BtsMessage msg;
        waitingForResponse = false;
        ChunkListener chunkListener = new ChunkListener(this.scenarioHandler);
        // A fresh id for each run; every message sent and received below uses it, and stop() uses
        // it to cancel.
        this.scenarioId = connection.createScenario();
        ScenarioReceiver receiver = null;
        connection.sendToBTS(new ScenarioStartMessage(this.scenarioId, logPath, pendingMessages,
                nodeType));
        // timeoutTask is scheduled before each blocking receive and cancelled after it; receiving
        // is true only while this thread is blocked in receiveFromBTS.
        TimerService.getInstance().schedule(timeoutTask, LARGE_TIMEOUT);
        receiving = true;
        msg = connection.receiveFromBTS(scenarioId);
        receiving = false;
        TimerService.getInstance().cancel(timeoutTask);
        retryCount = 0;

        if (msg instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) msg;
            // If stop() set waitingForResponse during the first wait, this reply is treated as the
            // answer for the stop and lock is notified so a waiter on it can proceed.
            if (waitingForResponse) {
                synchronized (lock) {
                    lock.notify();
                }
                return true;
            } else if (fault.isSuccessful()) {
                // Start accepted: command 119 is sent, and the loop then reads replies until the
                // last list message arrives, stop() is requested or retryCount reaches 1.
                connection.sendToBTS(new CommandMessage(this.scenarioId, 119));
                while (!finished && retryCount < 1 && !waitingForResponse) {
                    TimerService.getInstance().schedule(timeoutTask, LARGE_TIMEOUT);
                    receiving = true;
                    msg = connection.receiveFromBTS(scenarioId);
                    receiving = false;
                    TimerService.getInstance().cancel(timeoutTask);
                    retryCount = 0;

                    if (msg instanceof FileListMessage) {
                        FileListMessage flMsg = (FileListMessage) msg;
                        // Only statuses 36 and -1 let the run continue; any other, for example 37,
                        // goes to reportError(37), and the receiver is stopped with false.
                        if (flMsg.getStatus() != 36 && flMsg.getStatus() != -1) {
                            scenarioHandler.reportError(flMsg.getStatus());
                            logger.debug(messages[11]);
                            stopThread(receiver, false, scenarioId);
                            return false;
                        }
                        // Chunk data is forwarded only when the length is 0 or more; a negative
                        // length skips forwarding.
                        if (flMsg.getLength() >= 0) {
                            scenarioHandler.sendChunk(flMsg.getChunk(), flMsg.getLength());
                        }
                        if (awaitingStart) {
                            scenarioHandler.transferStarted();
                            awaitingStart = false;
                        }

                        // One receiver per run, created on the first list message. Its priority is
                        // lowered by one unless that would fall below Thread.MIN_PRIORITY (5
                        // becomes 4, 1 stays 1), and it is held weakly in threadMap under the
                        // scenario id.
                        if (receiver == null) {
                            receiver = new ScenarioReceiver(scenarioHandler, handler, fileName, connection.getBTSId(), enabled);
                            final int priority = receiver.getPriority() - 1;
                            if (priority >= Thread.MIN_PRIORITY) { receiver.setPriority(priority); }
                            this.threadMap.put(scenarioId, new WeakReference<>(receiver));
                            receiver.start();
                        }
                        // Only the first listed file is fetched per message; a null or blank name
                        // is logged and skipped.
                        if (flMsg.getFiles().size() > 0) {
                            FileTransferInfo info = flMsg.getFiles().get(0);
                            String listedFileName = info.getFileName();
                            if (listedFileName != null && listedFileName.trim().length() != 0) {
                                try {
                                    transferFile(chunkListener, receiver, info, listedFileName);
						        } catch (DiskSpaceException e) {
                                    scenarioHandler.reportError(-1);
                                    logger.debug(messages[9]);
                                    stopThread(receiver, false, scenarioId);
                                    return false;
                                }
						    } else {
                                logger.debug(messages[12]);
                            }
                        }
                        // The last list message ends the run with true after its file, if any, has
                        // been handled.
                        if (flMsg.isLast()) {
                            finished = true;
                            stopThread(receiver, true, scenarioId);
                            return true;
                        }

                    } else {
                        // Any other message type leaves the loop, and handleResponse decides the
                        // result.
                        return handleResponse(msg);
                    }
                }
                // The loop ended because of stop(): if no receive is in progress, one more reply
                // for this id is read and discarded, then lock is notified.
                if (waitingForResponse && !receiving) {
                    receiving = true;
                    connection.receiveFromBTS(scenarioId);
                    receiving = false;
                    synchronized (lock) {
                        lock.notify();
                    }
                    return true;
                }
                // Reached when the loop ends with no stop pending, or with a stop pending while a
                // receive is still in progress.
                stopThread(receiver, true, scenarioId);
                return true;
            } else {
                // Start refused: the fault's own error code is reported, and no receiver was
                // created.
                scenarioHandler.reportError(fault.getErrorCode());
                logger.debug(messages[8]);
                return false;
            }
        } else {
            // Any first reply other than a FaultMessage, null included, goes to
            // handleUnexpectedMessage, and the run returns false.
            handleUnexpectedMessage(msg);
        }
        return false;
    }

    /**
     * This method transfers single file. If transfer fails it is tried up to 3 times
     */
    private void transferFile(FileTransferService chunkReceiver,
                              ScenarioReceiver receiver,
                              FileTransferInfo info,
                              String fileName)
            throws DiskSpaceException
    {
        File file = null;
        // The trimmed name is kept in currentFileName so that stop() can cancel this exact file on
        // the BTS.
        currentFileName = fileName.trim();
        String localFileName = TechLogUtils.toFileName(fileName);

        // i is declared outside the loop so that afterwards i == MAX_RETRIES means every attempt
        // failed; a success on the second try breaks with i == 1.
        int i = 0;
        for (; i < MAX_RETRIES && !waitingForResponse; i++) {
            try {
                file = fetchFile(chunkReceiver, info);
                // A missing or empty file counts as a failed attempt and is retried after the
                // pause.
                if (file != null && file.length() > 0) {
                    TimerService.getInstance().cancel(timerTask);
                    break;
                }
            } catch (Exception e) {
                logger.error(messages[6], e);
                TechLogUtils.notifyError(connection, this.scenarioId, info.getFileName(), e);
            } finally {
                // timerTask is cancelled after every attempt, success or not, because
                // ChunkListener schedules it again after each chunk.
                TimerService.getInstance().cancel(timerTask);
            }
            // Runs only after a failed attempt, the third one included; a success breaks out
            // before it.
            waitBeforeRetry();
        }
        CabinetSelectMessage msg = TechLogUtils.createMessage(this.scenarioId, currentFileName);
        // A stop during the retries drops the file: it is not added to the receiver and no status
        // is sent.
        if (waitingForResponse) {
            return;
        } else if (i == MAX_RETRIES) {
            logger.debug(new StringBuilder(messages[4]).append(localFileName).toString());
            try {
                scenarioHandler.reportFileFailure(info.getFileName());
            } catch (Exception e) {
                logger.error(new StringBuilder(messages[5]).append(e).toString());
            }
            msg.setStatus(37);

            if (!verbose) {
                connection.sendToBTS(msg);
                return;
            }
        }
        // The file goes to the receiver under its local name before the BTS gets the status
        // message.
        receiver.addFile(new ReceivedFile(localFileName, file));
        connection.sendToBTS(msg);
    }

    private File fetchFile(FileTransferService receiver, FileTransferInfo info)
            throws FileTransferException
    {
        // A new FileTransfer is made for each attempt and stored in fileTransferHandler, so that
        // stop() cancels whichever attempt is running.
        fileTransferHandler = connection.getFileTransferFactory().createFileTransfer();
        fileTransferHandler.setInfo(info);
        return fileTransferHandler.transfer(receiver);
    }

    private void waitBeforeRetry() {
        try {
            // The pause lasts responseTimeout, set through setResponseTimeout; an interrupt is
            // only logged, and the next attempt goes ahead.
            Thread.sleep(responseTimeout);
        } catch (InterruptedException e) {
            logger.error(messages[7], e);
        }
    }

    /**
     * Given to each FileTransfer; for every chunk it acknowledges to the BTS, schedules timerTask
     * with LONG_TIMEOUT_MS, then hands the data to scenarioHandler.
     */
    private class ChunkListener extends FileTransferListener {

        public ChunkListener(FileTransferService chunkReceiver) {
            super(chunkReceiver);
        }

        @Override
        public void sendChunk(String data, long length) {
            connection.sendToBTS(new ScenarioAckMessage(scenarioId));
            TimerService.getInstance().schedule(timerTask, LONG_TIMEOUT_MS);
            scenarioHandler.sendChunk(data, length);
        }

        @Override
        public void reportError(int error) {
            scenarioHandler.reportError(error);
        }
    }

    private void initFields(BtsConnection connection,
                            ReceiverHandle handler,
                            String path,
                            String fileName,
                            List<String> pendingMessages,
                            boolean enabled)
    {
        logger = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.handler = handler;
        this.logPath = path;
        this.fileName = fileName;
        this.pendingMessages = pendingMessages;
        this.enabled = enabled;
    }

    @Override
    protected void setResponseTimeout(final int responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    @Override
    public boolean stop() {
        // Repeated calls return at once: a scenario that never started and a stop already pending
        // both return true.
        if (!started) {
            return true;
        }
        if (waitingForResponse) {
            logger.debug(messages[1]);
            return true;
        }
        logger.debug(messages[0]);
        // The flag is set before anything else, so runScenario's loop and transferFile's retries
        // stop at their next check.
        waitingForResponse = true;
        if (connection == null || scenarioHandler == null) {
            logger.debug(messages[2]);
            return true;
        }
        try {
            // fileTransferHandler stays null until the first fetch; any exception from this call,
            // including that case, is only logged.
            fileTransferHandler.cancel();
        } catch (Exception e) {
            logger.debug(messages[3], e);
        }
        // The BTS is told to cancel the file in currentFileName before the scenario itself is
        // cancelled.
        TechLogUtils.cancelTransfer(connection, scenarioId, currentFileName);
        receiveScenario();
        cancelScenario();
        if (verbose) {
            logger.debug(messages[1]);
            return true;
        }
        return true;
    }

    /**
     * True from the start of a run until its first list message has triggered transferStarted.
     */
    private boolean awaitingStart = true;
    private boolean finished = false;
    /**
     * Holds the most recent FileTransfer; transferFile and stop() both use it.
     */
    private FileTransfer fileTransferHandler;
    private String currentFileName = "";

    private static final int NOT_SET = -1;
    /**
     * Attempts per file, the first one included.
     */
    private static final int MAX_RETRIES = 3;

    private static final String[] messages = {
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
    };

}
