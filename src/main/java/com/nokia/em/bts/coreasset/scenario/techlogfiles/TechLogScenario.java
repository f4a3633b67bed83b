/*
 * Drives a tech-log file fetch over a BtsConnection: start() resets the lifecycle flags and
 * launches a TechLogTask with this scenario and a new empty list, and stop() tears the work down.
 * The current FileTransfer, taskId and taskRefs (weak references to ScenarioReceiver, keyed by
 * task id) are shared state that stop() and stopTask() read and clear. A timer listener counts
 * firings and, once retryLimit is passed, calls fail(68) on the transfer service and stops. The
 * constructors chain to one base constructor, so each variant sets the same core fields and then
 * adds a file list, a target node or both.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.StopScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TechLogScenario implements Scenario {
  BtsConnection connection;
  FileTransferService fileTransferService;

  ReceiverHandle source;

  String remotePath;
  String localPath;

  boolean started = false;
  boolean finished = false;
  boolean ready = true;
  boolean retryAllowed = true;
  boolean debugMode = false;

  int retryCount = 0;
  int taskId;

  FileTransfer transfer;

  /**
   * A synchronized wrapper, so single get, put and remove calls are thread-safe; values are
   * WeakReference objects holding a ScenarioReceiver, and stopTask removes the entry for its task
   * id.
   */
  Map taskRefs = Collections.synchronizedMap(new HashMap());

  ActionListener timerListener = null;

  /**
   * Volatile so that a stop() on one thread is seen by others; it guards against running the
   * teardown twice.
   */
  volatile boolean stopping;
  Logger logger;
  public TechLogScenario(final BtsConnection connection,
      final ReceiverHandle handle, final FileTransferService fileTransferService,
      final String remotePath, final String localPath, final boolean debugMode,
      final boolean notifyBts) {
    logger = Logger.getLogger(getClass());

    this.connection = connection;
    this.fileTransferService = fileTransferService;

    source = handle;
    this.remotePath = remotePath;
    this.localPath = localPath;
    this.debugMode = debugMode;
    this.notifyBts = notifyBts;

    // With retryLimit 1, the first firing only raises retryCount from 0 to 1; the second resets it
    // to 0, fails the transfer service and calls stop().
    timerListener = new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        if (retryCount < retryLimit) {
          retryCount++;
        } else {
          retryCount = 0;

          TechLogScenario.this.fileTransferService.fail(68);
          stop();
        }
      }
    };
  }

  /**
   * Same as the base constructor, then replaces the default target of NodeType.BTS.
   */
  public TechLogScenario(final BtsConnection connection,
      final ReceiverHandle handle, final FileTransferService fileTransferService,
      final String remotePath, final String localPath, final boolean debugMode,
      final boolean notifyBts, NodeType target) {
    this(connection, handle, fileTransferService, remotePath, localPath,
        debugMode, notifyBts);
    this.target = target;
  }

  /**
   * Stays null when a constructor without a file list is used.
   */
  List<String> files;

  public TechLogScenario(final BtsConnection connection,
      final ReceiverHandle handle, final FileTransferService fileTransferService,
      final String remotePath, final String localPath, final boolean debugMode,
      final List<String> files, final boolean notifyBts) {
    this(connection, handle, fileTransferService, remotePath, localPath,
        debugMode, notifyBts);
    this.files = files;
  }

  public TechLogScenario(final BtsConnection connection,
      final ReceiverHandle handle, final FileTransferService fileTransferService,
      final String remotePath, final String localPath, final boolean debugMode,
      final List<String> files, final boolean notifyBts, NodeType target) {
    this(connection, handle, fileTransferService, remotePath, localPath,
        debugMode, files, notifyBts);

    this.target = target;
  }

  private boolean notifyBts = false;
  boolean verbose = true;

  /**
   * Throws IllegalStateException if started is already set; otherwise resets the flags so values
   * from a previous run do not carry over.
   */
  @Override
  public void start() {
    if (started) {
      throw new IllegalStateException(messages[5]);
    }
    started = true;
    retryAllowed = true;
    ready = true;
    finished = false;
    stopping = false;

    LinkedList taskList = new LinkedList();

    new TechLogTask(this, taskList).start();
  }

  /**
   * Every path returns true; a second call after stopping was set only logs and returns.
   */
  @Override
  public boolean stop() {
    // Stop has been already called
    if (stopping) {
      logger.debug(messages[2]);

      return true;
    }

    logger.debug(messages[4]);

    // Returns before stopping is set, so in offline mode nothing is cancelled and a later call
    // passes through this check again.
    if (CoreAssetHelper.isOfflineMode()) {
      return true;
    }

    stopping = true;
    // Stopping stays true here, so later calls return early even though nothing was torn down.
    if (connection == null || fileTransferService == null) {
      logger.debug(messages[1]);
      return true;
    }

    // Any exception from cancelling is only logged at debug level, and the rest of the teardown
    // still runs.
    try {
      transfer.cancel();
    } catch (final Exception e) {
      logger.debug(messages[3], e);
    }

    int taskId = getTaskId();

    // The BTS is told to stop only when notifyBts is set and ready is false.
    if (notifyBts) {
      if (!ready) {
        connection.sendToBTS(new StopScenarioMessage(taskId));
      }
    }

    // Interrupts, then deletes, the scenario on the connection, and then closes the transfer
    // service.
    connection.interruptScenario(taskId);
    connection.deleteScenario(taskId);

    fileTransferService.close();

    // The weak reference may already be cleared; only a live receiver is stopped, with notify
    // true, and stopTask also removes the map entry.
    final WeakReference receiverRef = (WeakReference) taskRefs.get(taskId);

    if (receiverRef != null) {
      final ScenarioReceiver receiver = (ScenarioReceiver) receiverRef
          .get();
      if (receiver != null) {
        stopTask(receiver, true, taskId);
      }
    }

    // Cancels the timer so the retry listener no longer fires after teardown.
    if (timerListener != null) {
      TimerService.getInstance().cancel(timerListener);
    }

    return true;
  }

  private void setTaskId(int taskId) {
    this.taskId = taskId;
  }

  private int getTaskId() {
    return this.taskId;
  }

  /**
   * Stops receiving unless the receiver has already stopped, passes notify to setSavePending, and
   * waits on join() for the receiver to end; an interrupt during that wait is logged, and the map
   * entry is still removed.
   */
  final void stopTask(final ScenarioReceiver receiver,
      final boolean notify, final int taskId) {
    try {
      if (receiver != null) {
        if (!receiver.isStopped()) {
          receiver.stopReceiving();
        }

        receiver.setSavePending(notify);
        receiver.join();
      }
    } catch (final InterruptedException ex) {
      logger.debug(messages[0], ex);
    }

    taskRefs.remove(taskId);
  }

  public void setVerbose(boolean verbose) {
    this.verbose = verbose;
  }

  private NodeType target = NodeType.BTS;

  public NodeType getTarget() {
    return target;
  }

  public void setTarget(NodeType target) {
    this.target = target;
  }

  /**
   * 650000 ms is 650 seconds, that is ten minutes and fifty seconds.
   */
  static final int timeoutMillis = 650000;
  static final int retryLimit = 1;
  private static final String prefix = "";
  private static final String suffix = "";
  /**
   * Filled once at class load; indices 0 to 5 are the debug and exception texts used in start(),
   * stop() and stopTask().
   */
  private static final String[] messages;
  static {
    String[] encoded = { "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int off = 0; off < encoded.length; off++) {
      char[] data = encoded[off].toCharArray();
      int n2 = 0;
      // XOR every character with a five-value rotating key
      while (n2 < data.length) {
        char c = data[n2];
        int m;
        switch (n2 % 5) {
        case 0:
          m = 68;
          break;
        case 1:
          m = 112;
          break;
        case 2:
          m = 62;
          break;
        case 3:
          m = 92;
          break;
        default:
          m = 70;
        }
        data[n2] = (char) (c ^ m);
        ++n2;
      }
      decoded[off] = new String(data).intern();
    }
    messages = decoded;
  }
}
