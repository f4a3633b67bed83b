/*
 * Runs one tech-log collection scenario over a BTS connection. runScenario creates a scenario id,
 * sends a start message and, after a successful FaultMessage reply, requests the file lists and
 * reads FileListMessage replies in a loop. From each list one FileTransferTask is submitted to a
 * six-thread pool, and a ScenarioReceiver thread is started on the first accepted list. The last
 * list shuts the pool down and the run waits on every future. The volatile responded and cancelled
 * flags, waitingForResponse, retryCount and the inherited lock tie runScenario to stop, onTimeout
 * and the progress listeners, which run on other threads.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.ScenarioAckMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiPredicate;

import org.apache.log4j.Logger;

/**
 * Starts a scenario for collecting tech log files from the BTS.
 */
public class TechLogFileCollector extends ScenarioSession {

    /**
     * The thread count.
     */
    private final int    threadCount   = 6;

    /**
     * The executor.
     */
    private ExecutorService executor;

    /**
     * The pending transfers.
     */
    private Queue<FileTransferTask> pendingTransfers;

    /**
     * The cancelled.
     */
    private volatile boolean cancelled;

    /**
     * The file filter.
     */
    private BiPredicate<String, Integer> fileFilter;

    /**
     * The futures.
     */
    private List<Future> futures;

    /**
     * The file names.
     */
    private List<String> fileNames;

    /**
     * The responded.
     */
    private volatile boolean responded;

    /**
     * The log messages, decoded at class load.
     */
    private static final String[] messages;

    static {
        // Each entry is turned into a log message at class load; the messages array keeps the same
        // indices as this table and is read only by index in the methods below.
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};
        messages = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key depends only on the character position modulo five, so the same five
                // keys repeat along every entry.
                switch (pos % 5) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 112;
                        break;
                }
                // XOR with the same key is its own inverse, so applying this step twice restores a
                // character.
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes equal messages share one String instance.
            messages[index] = new String(chars).intern();
        }
    }

    /**
     * Instantiates a new file collector.
     *
     * @param connection
     *            the connection
     * @param settings
     *            the settings
     */
    public TechLogFileCollector(BtsConnection connection, ScenarioSettings settings) {
        // Every setting is copied into inherited fields here. The executor, queue and futures list
        // are created once per instance.
        this.logger = Logger.getLogger(getClass());
        this.connection = connection;
        this.scenarioHandler = settings.getScenarioHandler();
        this.handler = settings.getHandler();
        this.logPath = settings.getLogPath();
        this.fileName = settings.getFileName();
        this.pendingMessages = settings.getPendingMessages();
        this.fileNames = settings.getFileNames();
        this.enabled = settings.isEnabled();
        // The fixed pool caps concurrent file transfers at six; further submissions wait in the
        // pool's queue.
        this.executor = Executors.newFixedThreadPool(threadCount);
        this.pendingTransfers = new ConcurrentLinkedQueue<>();
        this.futures = new ArrayList<>();
        // Runs onTimeout when the timer armed by receiveResponse or extendTimer expires before it
        // is cancelled.
        this.timeoutTask = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                onTimeout();
            }
        };
        // The lambda reads scenarioId when it fires, so it acknowledges the id assigned in
        // runScenario, not the value present at construction.
        this.timerTask = e -> this.connection
            .sendToBTS(new ScenarioAckMessage(this.scenarioId));
    }

    /**
     * Instantiates a new file collector.
     *
     * @param connection
     *            the connection
     * @param settings
     *            the settings
     * @param nodeType
     *            the node type
     */
    public TechLogFileCollector(BtsConnection connection, ScenarioSettings settings,
                                NodeType nodeType) {
        // nodeType is later carried in the ScenarioStartMessage.
        this(connection, settings);
        this.nodeType = nodeType;
    }

    /**
     * Instantiates a new file collector.
     *
     * @param connection
     *            the connection
     * @param settings
     *            the settings
     * @param nodeType
     *            the node type
     * @param fileFilter
     *            the file filter
     */
    public TechLogFileCollector(BtsConnection connection, ScenarioSettings settings,
                                NodeType nodeType,
                                BiPredicate<String, Integer> fileFilter) {
        // The filter is handed to the ScenarioReceiver; the shorter constructors leave it null.
        this(connection, settings, nodeType);
        this.fileFilter = fileFilter;
    }

    @Override
    protected Boolean runScenario() {
        // In offline mode nothing is sent to the BTS: error 85 is reported and the run counts as
        // handled.
        if (CoreAssetHelper.isOfflineMode()) {
            logger.debug(messages[10]);
            scenarioHandler.reportError(85);
            return true;
        }
        // The flags are reset before each run; started must be true or stop returns at once
        // without waiting.
        responded = false;
        cancelled = false;
        started = true;
        waitingForResponse = false;
        BtsMessage msg = null;
        // The id is created before the start message because every later message and the threadMap
        // entry are keyed by it.
        scenarioId = connection.createScenario();
        ScenarioReceiver worker = null;
        boolean first = true;
        connection.sendToBTS(new ScenarioStartMessage(scenarioId, logPath, pendingMessages,
            fileNames, nodeType));
        // receiveResponse arms the timeout timer around the blocking read, so a silent BTS ends in
        // onTimeout.
        msg = receiveResponse();
        // Only a FaultMessage counts as a reply to the start request; anything else goes to
        // handleUnexpectedMessage and fails the run.
        if (msg instanceof FaultMessage) {
            // Setting responded releases the one-second polling loop in stop.
            responded = true;
            FaultMessage fault = (FaultMessage) msg;
            // If stop has already begun, the thread waiting on lock is woken and the run ends
            // without requesting files.
            if (waitingForResponse) {
                synchronized (lock) {
                    lock.notify();
                }
                return true;
            }
            if (fault.isSuccessful()) {
                // Command 119 is sent only after a successful start; the file lists are read as
                // replies to it.
                connection.sendToBTS(new CommandMessage(scenarioId, 119));
                // The label lets the break inside the switch leave the while loop instead of only
                // the switch.
                receiveLoop:
                while (retryCount < 1
                       && !waitingForResponse
                       && !cancelled) {
                    // With retryCount at zero, a timeout during this read reaches the error branch
                    // of onTimeout instead of being counted.
                    retryCount = 0;
                    msg = receiveResponse();
                    if (msg instanceof FileListMessage) {
                        FileListMessage message = (FileListMessage) msg;
                        switch (message.getStatus()) {
                            // Statuses 36 and -1 both continue the transfer; any other status
                            // reports that status, aborts the pool, stops the receiver and fails
                            // the run.
                            case 36:
                            case -1:
                                // Only the first accepted list schedules timerTask, notifies
                                // transferStarted and starts the receiver thread, which all later
                                // transfers share.
                                if (first) {
                                    TimerService.getInstance().schedule(timerTask, LONG_TIMEOUT_MS);
                                    scenarioHandler.transferStarted();
                                    first = false;
                                    worker = startReceiver();
                                }
                                startTransfers(worker, message);
                                // A graceful shutdown on the last list lets already submitted and
                                // queued transfers finish before awaitTransfers waits on them.
                                if (message.isLast()) {
                                    closeTransfers();
                                    break receiveLoop;
                                }
                                continue;
                            default:
                                scenarioHandler.reportError(message.getStatus());
                                logger.debug(messages[11]);
                                abortTransfers();
                                stopThread(worker, false, scenarioId);
                                return false;
                        }
                    } else if (msg instanceof ErrorMessage) {
                        // An ErrorMessage is handled like a timeout: onTimeout reports error 68
                        // and calls stop.
                        onTimeout();
                        return false;
                    } else {
                        // Any other message type aborts the pool, and the inherited handleResponse
                        // decides the result.
                        abortTransfers();
                        return this.handleResponse(msg);
                    }
                }
                // Reached after the last list, or when stop or a listener error ends the loop
                // early. Every future is waited on before the ack timer is cancelled.
                awaitTransfers();
                TimerService.getInstance().cancel(timerTask);
                // When stop is waiting and no read is in progress, one more message for the
                // scenario is read before waking the waiter on lock.
                if (waitingForResponse && !receiving) {
                    receiving = true;
                    connection.receiveFromBTS(scenarioId);
                    receiving = false;
                    synchronized (lock) {
                        lock.notify();
                    }
                    return true;
                } else {
                    // A normal completion stops the receiver thread with true, unlike the false
                    // used on error.
                    this.stopThread(worker, true, scenarioId);
                    return true;
                }
            } else {
                if (msg instanceof ErrorMessage) {
                    onTimeout();
                    return false;
                }
                // A start reply that is not successful reports its own error code.
                scenarioHandler.reportError(fault.getErrorCode());
                logger.debug(messages[9]);
                return false;
            }
        } else {
            handleUnexpectedMessage(msg);
            return false;
        }
    }

    /**
     * Abort transfers.
     */
    private void abortTransfers() {
        try {
            // shutdownNow interrupts running transfers and discards queued ones, so queued tasks
            // never run. After this, submitTransfer aborts any new task.
            executor.shutdownNow();
        } catch (Exception ex) {
            logger.error(messages[6], ex);
        }

    }

    /**
     * Close transfers.
     */
    private void closeTransfers() {
        try {
            // shutdown accepts no new tasks but lets submitted ones complete.
            executor.shutdown();
        } catch (Exception ex) {
            logger.error(messages[7], ex);
        }
    }

    /**
     * Start transfers.
     *
     * @param worker
     *            the worker
     * @param message
     *            the message
     */
    private void startTransfers(ScenarioReceiver worker, FileListMessage message) {
        // Only the first entry of a list becomes a transfer. An empty list is logged and skipped
        // without failing the scenario.
        if (message.getFiles().size() > 0) {

            FileTransferTask transfer = createTransfer(new ProgressListener(scenarioHandler),
                worker, message.getFiles().get(0));
            // The task is queued in pendingTransfers before submission, so stop can abort it even
            // while it waits in the pool.
            pendingTransfers.add(transfer);
            submitTransfer(transfer);
        } else {
            logger.error(messages[4]);
        }
    }

    /**
     * Submit transfer.
     *
     * @param transfer
     *            the transfer
     */
    private void submitTransfer(FileTransferTask transfer) {
        try {
            // A shut-down pool would reject the task, so it is aborted and dropped instead. A
            // rejection in a race is caught and logged below.
            if (!executor.isShutdown()) {
                futures.add(executor.submit(transfer));
            } else {
                transfer.abort();
                pendingTransfers.remove(transfer);
            }
        } catch (Exception e) {
            logger.error(messages[8], e);
        }
    }

    /**
     * Await transfers.
     */
    private void awaitTransfers() {
        // Futures are awaited in submission order. Failures and cancellations surface as
        // exceptions from get, which are logged, so one failed transfer does not stop the wait for
        // the rest.
        for (Future future : futures) {
            try {
                future.get();
            } catch (Exception e) {
                logger.error(messages[5], e);
            }
        }
    }

    /**
     * Receive response.
     *
     * @return the bts message
     */
    private BtsMessage receiveResponse() {
        // The timer is armed before the blocking read and cancelled after it, so onTimeout can run
        // on the timer thread while this thread is still blocked.
        TimerService.getInstance().schedule(timeoutTask, LARGE_TIMEOUT);
        BtsMessage msg;
        // The receiving flag tells the end-of-run check in runScenario whether a read is already
        // under way.
        receiving = true;
        msg = connection.receiveFromBTS(scenarioId);
        receiving = false;
        TimerService.getInstance().cancel(timeoutTask);
        return msg;
    }

    /**
     * Creates and starts the scenario receiver thread.
     *
     * @return the scenario receiver
     */
    private ScenarioReceiver startReceiver() {
        ScenarioReceiver worker = new ScenarioReceiver(scenarioHandler, handler, fileName,
            connection.getBTSId(), enabled, fileFilter);
        // Lowers the receiver one step below the current thread's priority, but never below
        // MIN_PRIORITY; for example, 5 becomes 4, while 1 stays unchanged.
        int priority = worker.getPriority() - 1;
        if (priority >= Thread.MIN_PRIORITY) {
            worker.setPriority(priority);
        }
        // A weak reference keyed by scenarioId records the thread without the map keeping it
        // alive; it is registered before start.
        threadMap.put(scenarioId, new WeakReference<>(worker));
        worker.start();
        return worker;
    }

    /**
     * On timeout.
     */
    private void onTimeout() {
        // A negative retryCount absorbs a timeout by counting up toward zero. For example, -1
        // becomes 0, and only the next timeout reports an error.
        if (retryCount < 0) {
            retryCount++;
            return;
        }
        retryCount = 0;
        // Error 68 is reported and responded is set before stop, so stop skips its polling loop
        // and proceeds to cancel.
        scenarioHandler.reportError(68);
        responded = true;
        this.stop();
    }

    /**
     * Creates the transfer.
     *
     * @param listener
     *            the listener
     * @param worker
     *            the worker
     * @param fileInfo
     *            the file info
     * @return the file transfer task
     */
    protected FileTransferTask createTransfer(FileTransferService listener,
                                              ScenarioReceiver worker,
                                              FileTransferInfo fileInfo) {
        // responseTimeout is inherited. Because the method is protected, a subclass can supply a
        // different task for each file.
        return new FileTransferTask(connection, fileInfo, worker, listener, scenarioId,
            responseTimeout);
    }

    @Override
    public boolean stop() {
        // ignore already completed or cancelled task.
        if (!started) {
            return true;
        }
        // Only the first call proceeds, because it sets waitingForResponse; later calls return at
        // once.
        if (waitingForResponse) {
            logger.debug(messages[1]);
            return true;
        }
        logger.debug(messages[3]);
        // Setting the flag first makes the receive loop in runScenario exit and its end-of-run
        // branch notify lock.
        waitingForResponse = true;
        if (connection == null || scenarioHandler == null) {
            logger.debug(messages[2]);
            return true;
        }
        // Polls once a second until runScenario has its first reply or the connection drops. An
        // interrupt is logged and the polling continues.
        while (!responded && connection.isBTSConnected()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                logger.debug(messages[0]);
            }
        }

        // Finished tasks are dropped first; only unfinished ones are aborted. With none left,
        // TechLogUtils is asked to cancel the scenario's transfer.
        pendingTransfers.removeIf(FileTransferTask::isDone);
        if (!pendingTransfers.isEmpty()) {
            pendingTransfers.stream().forEach(t -> t.abort());
        } else {
            TechLogUtils.cancelTransfer(connection, scenarioId, "");
        }
        // Tasks are aborted, then the pool is shut down, then receiveScenario and cancelScenario
        // run in that order.
        abortTransfers();
        receiveScenario();
        cancelScenario();
        return true;
    }

    /**
     * Listener for transfer progress that keeps the scenario timeout alive while data arrives.
     */
    private class ProgressListener extends FileTransferListener {

        /** The Constant RESET_INTERVAL. */
        private static final int    RESET_INTERVAL = 60;

        /** The ticks. */
        private int                 ticks          = 0;

        /** The Constant heartbeatMessage. */
        private static final String heartbeatMessage;

        static {
            // Built the same way as the outer messages table; the result is only used as debug
            // text in extendTimer.
            char[] chars = "".toCharArray();
            for (int index = 0; index < chars.length; index++) {
                // The nested conditional picks the key from the index modulo five, like the switch
                // in the outer class.
                int key = (index % 5) != 0
                    ? ((index % 5) != 1
                        ? ((index % 5) != 2
                            ? ((index % 5) != 3 ? 58 : 64)
                            : 121)
                        : 123)
                    : 51;
                chars[index] = (char) (key ^ chars[index]);
            }
            heartbeatMessage = new String(chars).intern();
        }

        /**
         * Instantiates a new progress listener.
         *
         * @param fileTransferService
         *            the file transfer service
         */
        public ProgressListener(FileTransferService fileTransferService) {
            super(fileTransferService);
        }

        @Override
        public void sendChunk(String reason, long bytes) {
            // Every chunk acknowledges the scenario to the BTS, which keeps it active, and then
            // forwards the chunk to the handler.
            connection.sendToBTS(new ScenarioAckMessage(scenarioId));
            scenarioHandler.sendChunk(reason, bytes);
        }

        @Override
        public void onProgress(String fileName, float progress) {
            // Progress no longer extends the timeout once stop has begun, so the stop sequence is
            // not held open by late data.
            if (!waitingForResponse) {
                extendTimer();
            }
        }

        /**
         * Extend timer.
         */
        private void extendTimer() {

            // Each transfer gets its own listener, so ticks counts calls for one file. The timeout
            // is re-armed only when ticks exceeds 60, which is on every 62nd progress call after a
            // reset.
            if (ticks > RESET_INTERVAL) {
                TimerService.getInstance().cancel(timeoutTask);
                TimerService.getInstance().schedule(timeoutTask, LARGE_TIMEOUT);
                ticks = 0;
                logger.debug(heartbeatMessage);
                return;
            }
            ticks++;
        }

        @Override
        public void reportError(int code) {
            // Setting cancelled ends the receive loop in runScenario at its next check. Code -1
            // also shuts the pool down at once.
            cancelled = true;
            if (code == -1) {
                abortTransfers();
            }
            scenarioHandler.reportError(code);
        }
    }

}
