/*
 * Queries hardware information over a base station connection and reports the outcome to an
 * HwQuery handler. Each constructor builds the query parameter text once into params, from
 * string-table pieces, the bus number and the rack UDN. The target-taking overloads then replace
 * the default BTS node. start may succeed only once per instance. runScenario opens a scenario id,
 * sends an HwRequestMessage carrying the parameters, waits for one reply, deletes the id and only
 * then maps the reply to a handler callback.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.HwRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.poseidon.util.xml.XmlEscaper;
import org.apache.log4j.Logger;

public class HwRequestScenario
  implements Scenario
{
  private Logger logger = Logger.getLogger(getClass());

  private BtsConnection connection;

  private HwQuery handler;

  /**
   * Filled completely by the constructor and afterwards only read, through toString in
   * runScenario.
   */
  StringBuffer params;

  private int scenarioId;

  /**
   * Set by start and never cleared, so a second start on the same instance always throws, even
   * after a run has finished.
   */
  boolean started;

  private BtsMessage.NodeType target = BtsMessage.NodeType.BTS;

  private static final String[] strings;

  static {
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      strings[n] = decode(encoded[n]);
    }
  }

  // Reverses the XOR masking of the string table.
  private static String decode(String encoded) {
    // Same position-cycled XOR as the command scenario, but with its own five keys; index 5 wraps
    // back to the key of case 0.
    char[] chars = encoded.toCharArray();
    int i = 0;
    while (i < chars.length) {
      int key;
      switch (i % 5) {
        case 0:
          key = 16;
          break;
        case 1:
          key = 4;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 84;
          break;
        default:
          key = 65;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    return new String(chars).intern();
  }

  public HwRequestScenario(BtsConnection connection, HwQuery handler, int bus, String rackUDN) {
    this.connection = connection;
    this.handler = handler;

    params = new StringBuffer();
    params.append(strings[7]);
    params.append(bus);
    params.append(strings[6]);
    // With a rack UDN the bus part is followed by piece 11, the UDN and piece 10. Without one,
    // pieces 9 and 8 are appended instead. So bus 3 with a null rack gives pieces 7, "3", 6, 9 and
    // 8 in that order.
    if (rackUDN != null)
    {
      params.append(strings[11]);
      params.append(rackUDN);
      params.append(strings[10]);
    }
    else
    {
      params.append(strings[9]);
      params.append(strings[8]);
    }
  }

  public HwRequestScenario(BtsConnection connection, HwQuery handler, int bus, String rackUDN, BtsMessage.NodeType target)
  {
    this(connection, handler, bus, rackUDN);
    this.target = target;
  }

  public HwRequestScenario(BtsConnection connection, HwQuery handler, String rackUDN)
  {
    this.connection = connection;
    this.handler = handler;

    params = new StringBuffer();
    if (rackUDN != null)
    {
      params.append(strings[13]);
      // The rack UDN is XML-escaped before it joins the parameter text.
      params.append(XmlEscaper.escape(rackUDN));
      params.append(strings[12]);
    }
    else
    {
      params.append(strings[15]);
      params.append(strings[14]);
    }
  }

  public HwRequestScenario(BtsConnection connection, HwQuery handler, String rackUDN, BtsMessage.NodeType target)
  {
    this(connection, handler, rackUDN);
    this.target = target;
  }

  public HwRequestScenario(BtsConnection connection, HwQuery handler, int bus)
  {
    this.connection = connection;
    this.handler = handler;

    params = new StringBuffer();
    // Bus-only form: piece 17, the decimal bus number, then piece 18, with no rack part at all.
    params.append(strings[17]);
    params.append(bus);
    params.append(strings[18]);
  }

  public HwRequestScenario(BtsConnection connection, HwQuery handler, int bus, BtsMessage.NodeType target)
  {
    this(connection, handler, bus);
    this.target = target;
  }

  @Override
  public void start()
  {
    if (started) {
      throw new IllegalStateException(strings[16]);
    }
    started = true;
    new Worker(this).start();
  }

  @Override
  public boolean stop()
  {
    return true;
  }

  protected Object runScenario() {
    // Offline mode reports 85 without touching the connection. Since started stays true, this
    // instance cannot be retried.
    if (CoreAssetHelper.isOfflineMode())
    {
      logger.debug(strings[5]);

      handler.onError(85);
      return Boolean.valueOf(true);
    }

    this.scenarioId = this.connection.createScenario();

    HwRequestMessage createMessage = new HwRequestMessage(this.scenarioId, params.toString(), target);

    this.connection.sendToBTS(createMessage);

    BtsMessage reply = this.connection.receiveFromBTS(this.scenarioId, 60000L);

    // The id is released before the reply is examined, so every handler callback runs after the
    // connection has already dropped the scenario.
    this.connection.deleteScenario(this.scenarioId);

    // A successful FaultMessage calls onSuccess and a failed one passes on its own error code. An
    // ErrorMessage maps to 68, null to 87, and any other reply type to 28.
    if ((reply instanceof FaultMessage)) {
      FaultMessage fault = (FaultMessage)reply;
      if (fault.isSuccessful()) {
        logger.debug(strings[4]);
        handler.onSuccess();
      }
      else {
        logger.debug(strings[2]);
        handler.onError(fault.getErrorCode());
      }
    }
    else if ((reply instanceof ErrorMessage)) {
      logger.debug(strings[1]);
      handler.onError(68);
    }
    else if (reply == null) {
      logger.error(strings[0]);
      handler.onError(87);
    }
    else {
      logger.error(strings[3]);
      handler.onError(28);
    }
    return Boolean.valueOf(true);
  }

  public BtsMessage.NodeType getTarget() {
    return target;
  }

  public void setTarget(BtsMessage.NodeType target)
  {
    this.target = target;
  }
}
