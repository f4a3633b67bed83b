/*
 * Sends one hardware configuration request over a base station connection and reports the outcome
 * to a ScenarioObserver. start refuses to overlap runs through the running flag and hands the
 * scenario to a Worker. runScenario opens a scenario id, sends a ScenarioSetMessage built from the
 * request and target node, and waits for one reply. It then maps that reply to onSuccess or an
 * onError code, clears running and deletes the id.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ScenarioSetMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import org.apache.log4j.Logger;

public class HwCommandScenario
  implements Scenario
{
  private Logger logger = Logger.getLogger(getClass());

  private BtsConnection connection;

  private ScenarioObserver listener;

  private HwConfig request;

  private int scenarioId;

  /**
   * Set by start and cleared by runScenario on both its offline and online paths, so one instance
   * can be started again once a run has completed.
   */
  boolean running;

  /**
   * Node the message is addressed to. It stays BTS unless the four-argument constructor or
   * setTarget replaces it, and is read only when runScenario builds the message.
   */
  private BtsMessage.NodeType target = BtsMessage.NodeType.BTS;

  private static final String[] strings;

  static {
    String[] encoded = { "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  // Reverses the XOR masking of the string table.
  private static String decode(String encoded) {
    // Each character is XORed with one of five fixed keys chosen by its index modulo 5, so index 7
    // uses the key of case 2; the result is interned.
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 95;
          break;
        case 1:
          key = 9;
          break;
        case 2:
          key = 103;
          break;
        case 3:
          key = 22;
          break;
        default:
          key = 91;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  public HwCommandScenario(BtsConnection connection, ScenarioObserver listener, HwConfig request)
  {
    this.connection = connection;
    this.listener = listener;
    this.request = request;
  }

  public HwCommandScenario(BtsConnection connection, ScenarioObserver listener, HwConfig request, BtsMessage.NodeType target)
  {
    this(connection, listener, request);
    this.target = target;
  }

  @Override
  public void start()
  {
    // Calling start again while the flag is still set fails here instead of sending a second
    // request from the same object.
    if (running) {
      throw new IllegalStateException(strings[0]);
    }
    running = true;
    new Worker(this).start();
  }

  @Override
  public boolean stop()
  {
    return true;
  }

  protected Object runScenario() {
    // Offline mode reports 85 and clears the flag without creating a scenario id or sending
    // anything.
    if (CoreAssetHelper.isOfflineMode()) {
      logger.debug(strings[1]);
      listener.onError(85);
      running = false;
      return Boolean.valueOf(true);
    }
    this.scenarioId = this.connection.createScenario();

    ScenarioSetMessage setMessage = new ScenarioSetMessage(this.scenarioId, request, target);

    this.connection.sendToBTS(setMessage);

    BtsMessage reply = this.connection.receiveFromBTS(this.scenarioId, 60000L);

    // A successful FaultMessage calls onSuccess, while a failed one forwards its own error code.
    // An ErrorMessage gives 68, a null reply 87, and any other reply type 28.
    if ((reply instanceof FaultMessage)) {
      FaultMessage fault = (FaultMessage)reply;
      if (fault.isSuccessful())
        listener.onSuccess();
      else {
        listener.onError(fault.getErrorCode());
      }
    }
    else if ((reply instanceof ErrorMessage)) {
      listener.onError(68);
    }
    else if (reply == null) {
      logger.error(strings[3]);
      listener.onError(87);
    }
    else
    {
      logger.error(strings[2]);
      listener.onError(28);
    }
    running = false;

    this.connection.deleteScenario(this.scenarioId);
    return Boolean.valueOf(true);
  }

  public BtsMessage.NodeType getTarget()
  {
    return target;
  }

  public void setTarget(BtsMessage.NodeType target)
  {
    this.target = target;
  }
}
