/*
 * Holds the connection, listener, enable flag and node type for one BTS test run and launches a
 * ScenarioWorker, which reads these package-private fields directly. When the worker finishes, it
 * clears started and retryCount. The mode is BTS unless the four-argument constructor or setMode
 * changes it.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import org.apache.log4j.Logger;

public class BtsScenario implements Scenario {

  /**
   * Set by start and cleared by ScenarioWorker.done; a start call while it is true throws.
   */
  boolean started;

  ScenarioListener listener;

  BtsConnection connection;

  Boolean enabled;

  Logger logger;

  BtsMessage.NodeType mode;

  final static int MAX_RETRIES = 2;

  /**
   * Pause of 10000 ms, ten seconds, between unsuccessful enable attempts.
   */
  final static int RETRY_DELAY_MS = 10000;

  /**
   * Unsuccessful enable replies in the current run, compared against MAX_RETRIES by the worker and
   * reset to zero in done.
   */
  int retryCount;

  private final static String[] MESSAGES = {
    decode(""),
    decode("")
  };

  // Reverses the XOR masking of the literals in MESSAGES
  private static String decode (final String value) {

    final char[] chars = value.toCharArray();
    for (int index = 0; index < chars.length; index ++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 95;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 34;
          break;
        case 3:
          mask = 15;
          break;
        default:
          mask = 49;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();

  }

  public BtsScenario (final BtsConnection connection, final ScenarioListener listener, final Boolean enabled) {

    super();
    started = false;
    mode = BtsMessage.NodeType.BTS;
    retryCount = 0;

    logger = Logger.getLogger(this.getClass());

    this.connection = connection;
    this.enabled = enabled;
    this.listener = listener;

  }

  /**
   * Runs the three-argument constructor first, then replaces its default BTS mode.
   */
  public BtsScenario (final BtsConnection connection, final ScenarioListener listener, final Boolean enabled, final BtsMessage.NodeType mode) {

    this(connection, listener, enabled);

    this.mode = mode;

  }

  @Override
  public void start () {

    if (started)
      throw new IllegalStateException(MESSAGES[0]);

    // The flag is set before the worker starts, so a repeated call throws instead of launching a
    // second worker.
    started = true;
    new ScenarioWorker(this).start();

  }

  @Override
  public boolean stop () {

    // Only logs and returns true; no field is changed.
    logger.debug(MESSAGES[1]);

    return true;

  }

  public BtsMessage.NodeType getMode () {

    return mode;

  }

  public void setMode (final BtsMessage.NodeType mode) {

    this.mode = mode;

  }

}
