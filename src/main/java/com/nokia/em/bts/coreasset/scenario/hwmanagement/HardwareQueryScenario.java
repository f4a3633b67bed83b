/*
 * Runs one hardware query against the BTS on a background task and reports its progress and
 * outcome to the HwItem handler. start marks the scenario running and hands it to a QueryTask.
 * execute opens a connection scenario, sends the query, waits up to 60000 ms for a first reply
 * and, on a successful FaultMessage, waits again in receiveResponse for the entry list. The
 * scenarioId field is shared with stop, which interrupts that connection scenario while running.
 * execute always clears running and deletes the connection scenario before it returns.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.HwQueryMessage;
import com.nokia.em.bts.coreasset.message.HwEntryListMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Generates hardware query request to BTS and parses the results.
 * Resulting HW item configuration is retrieved by using the HwItem handler,
 * which is given during construction.
 */
public class HardwareQueryScenario implements Scenario {

  private Logger logger = Logger.getLogger(this.getClass());
  private BtsConnection connection;
  private int scenarioId;
  private HwItem handler;

  private boolean running;

  /**
   * Log texts are built once at class load through decode; indexes 0 and 1 serve start, and 2 to 5
   * serve the two receive steps.
   */
  private static final String[] MESSAGES = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
  };

  /** Constructor.
   * @param connection BTS connection
   * @param hwItemHandler HW item handler, that is used to store information
   *        of the scanned HW items.
   */
  public HardwareQueryScenario(BtsConnection connection, HwItem hwItemHandler) {
    this.connection = connection;
    this.handler = hwItemHandler;
  }

  /** Decodes a message text stored XOR-encoded with a five-character key. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    // The key repeats every five characters, so position 7 uses the key of case 7 % 5 = 2.
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 36;
          break;
        case 1:
          key = 2;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 77;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /** Start scenario execution in background thread.
   */
  @Override
  public void start() {
    // A second start while running throws instead of launching another task; running is reset only
    // at the end of execute.
    if (getRunning()) {
      logger.debug(MESSAGES[0]);
      throw new IllegalStateException(MESSAGES[1]);
    }

    setRunning(true);

    BackgroundTask task = new QueryTask(this);
    task.start();
  }

  /**
   * Cancel scenario.
   * @see com.nokia.em.bts.coreasset.scenario.Scenario#stop()
   */
  @Override
  public boolean stop() {
    // Only the connection scenario is interrupted; clearing running and deleting the scenario are
    // left to execute, and the result is true in every case.
    if (running) {
      connection.interruptScenario(scenarioId);
    }
    return true;
  }

  private void setRunning(boolean running) {
    this.running = running;
  }

  protected boolean getRunning() {
    return this.running;
  }

  /** Execute scenario. */
  final boolean execute() {
    boolean broken = DebugFlags.State.broken;

    scenarioId = connection.createScenario();

    HwQueryMessage hwQuery = new HwQueryMessage(scenarioId);

    connection.sendToBTS(hwQuery);

    handler.queryStarted();

    // The first reply, limited to 60000 ms, tells whether the BTS accepted the query; the entry
    // list itself comes in a later message.
    BtsMessage generalResponse = connection.receiveFromBTS(scenarioId, 60000L);

    // Each branch ends the handling unless the flag is set.
    handling: {
      // A FaultMessage that reports success is the acceptance, so handling goes on to wait for the
      // result.
      if (generalResponse instanceof FaultMessage) {
        FaultMessage faultMsg = (FaultMessage) generalResponse;
        if (!faultMsg.isSuccessful()) {
          handler.queryRejected();
          if (!broken) {
            break handling;
          }
        }
        receiveResponse();
        if (!broken) {
          break handling;
        }
      }

      if (generalResponse instanceof ErrorMessage) {
        // An ErrorMessage is reported as TIMEOUT, the same reason used when no reply arrives.
        handler.queryFailed(HwItem.FailureReason.TIMEOUT);
        if (!broken) {
          break handling;
        }
      }

      if (generalResponse == null) {
        logger.error(MESSAGES[5]);
        handler.queryFailed(HwItem.FailureReason.TIMEOUT);
        if (!broken) {
          break handling;
        }
      }

      // Any other message type is reported as an UNKNOWN failure.
      logger.error(MESSAGES[4]);
      handler.queryFailed(HwItem.FailureReason.UNKNOWN);
    }

    // Cleared before the scenario is deleted so that start may be called again; the return value
    // is always false.
    running = false;

    connection.deleteScenario(scenarioId);

    return false;
  }

  private void receiveResponse() {
    boolean broken = DebugFlags.State.broken;

    handler.responsePending();

    // This second receive passes no time limit.
    BtsMessage generalResponse = connection.receiveFromBTS(scenarioId);

    if (generalResponse instanceof HwEntryListMessage) {
      handler.queryCompleted();
      if (!broken) {
        return;
      }
    }

    if (generalResponse instanceof ErrorMessage) {
      handler.queryFailed(HwItem.FailureReason.TIMEOUT);
      if (!broken) {
        return;
      }
    }

    // A missing reply here is only logged, and the handler is not told of it.
    if (generalResponse == null) {
      logger.error(MESSAGES[3]);
      if (!broken) {
        return;
      }
    }

    logger.error(MESSAGES[2]);
    handler.queryFailed(HwItem.FailureReason.UNKNOWN);
  }
}
