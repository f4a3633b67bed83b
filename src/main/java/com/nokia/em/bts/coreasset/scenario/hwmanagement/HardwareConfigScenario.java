package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.HwConfigMessage;
import com.nokia.em.bts.coreasset.message.HwConfigResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Generates HW configuration request to BTS and parses the result.
 */
public class HardwareConfigScenario implements Scenario {
  private BtsConnection connection;
  private HwUnitSpec handler;
  private int scenarioId;
  private int requestId;
  private String target;
  private HwAttributes attributes;
  private boolean running;
  private BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;

  private Logger logger = Logger.getLogger(this.getClass());

  private static final String[] MESSAGES = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
  };

  /**
   * Constructor.
   * @param connection This is used to sent messages o network.
   * @param hwHandler HW handler where result is stored.
   * @param requestId Id of the session.
   * @param entityId HW item targeted.
   * @param attributes List of attributes of the HW item.
   */
  public HardwareConfigScenario(BtsConnection connection, HwUnitSpec hwHandler, int requestId,
                          String entityId, HwAttributes attributes) {
    this.connection = connection;
    this.handler = hwHandler;
    this.requestId = requestId;
    this.target = entityId;
    this.attributes = attributes;
  }

  /**
   * Constructor with a node type.
   * @param connection This is used to sent messages o network.
   * @param hwHandler HW handler where result is stored.
   * @param requestId Id of the session.
   * @param entityId HW item targeted.
   * @param attributes List of attributes of the HW item.
   * @param nodeType node type
   */
  public HardwareConfigScenario(BtsConnection connection, HwUnitSpec hwHandler, int requestId,
    String entityId, HwAttributes attributes, BtsMessage.NodeType nodeType) {

    this(connection, hwHandler, requestId, entityId, attributes);

    this.nodeType = nodeType;
  }

  /** Decodes a message text stored XOR-encoded with a five-character key. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 55;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 3;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Start query scenario.
   * @see com.nokia.em.bts.coreasset.scenario.Scenario#start()
   */
  @Override
  public void start() {
    if (running) {
      throw new IllegalStateException(MESSAGES[0]);
    }
    running = true;
    BackgroundTask task = new ConfigTask(this);
    task.start();
  }

  /**
   * Cancel execution.
   * @see com.nokia.em.bts.coreasset.scenario.Scenario#stop()
   */
  @Override
  public boolean stop() {
    if (running) {
      connection.interruptScenario(scenarioId);
    }
    return true;
  }

  /** Execute scenario. */
  final Object execute() {
    boolean broken = DebugFlags.State.broken;

    scenarioId = connection.createScenario();

    HwConfigMessage hwConfig = new HwConfigMessage(scenarioId,
                      this.requestId,
                      this.target,
                      this.attributes,
                      this.nodeType
                      );

    connection.sendToBTS(hwConfig);

    BtsMessage expectedOkResponse = connection.receiveFromBTS(scenarioId, 60000L);

    // Each branch ends the handling unless the flag is set.
    handling: {
      if (expectedOkResponse instanceof FaultMessage) {
        FaultMessage faultMsg = (FaultMessage) expectedOkResponse;
        if (!faultMsg.isSuccessful()) {
          handler.configFailed(requestId, target,
                    faultMsg.getErrorCode());
          if (!broken) {
            break handling;
          }
        }

        receiveResponse();
        if (!broken) {
          break handling;
        }
      }

      if (expectedOkResponse instanceof ErrorMessage) {
        handler.configFailed(requestId, target,
                  68);
        if (!broken) {
          break handling;
        }
      }

      if (expectedOkResponse == null) {
        logger.error(MESSAGES[4]);
        handler.configFailed(requestId, target,
                  87);
        if (!broken) {
          break handling;
        }
      }

      logger.error(MESSAGES[3]);

      handler.configFailed(requestId, target,
                28);
    }

    running = false;

    connection.deleteScenario(scenarioId);

    return false;
  }

  private void receiveResponse() {
    boolean broken = DebugFlags.State.broken;

    handler.configPending(requestId, target);

    BtsMessage expectedOkResponse = connection.receiveFromBTS(scenarioId);

    if (expectedOkResponse instanceof HwConfigResponse) {
      int resultValue = ((HwConfigResponse) expectedOkResponse).getResult();

      if (resultValue == 36) {
        handler.configSucceeded(requestId, target);
        if (!broken) {
          return;
        }
      }

      handler.configFailed(requestId, target,
                resultValue);
      if (!broken) {
        return;
      }
    }

    if (expectedOkResponse instanceof ErrorMessage) {
      handler.configFailed(requestId, target,
                68);
      if (!broken) {
        return;
      }
    }

    if (expectedOkResponse == null) {
      logger.error(MESSAGES[1]);
      if (!broken) {
        return;
      }
    }

    logger.error(MESSAGES[2]);

    handler.configFailed(requestId, target,
              28);
  }
}
