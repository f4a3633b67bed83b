/*
 * Asks the BTS for a software file on a background task and reports the outcome to a file transfer
 * service. execute opens a scenario, sends a ScenarioRequest for the target and waits up to 240
 * seconds for a CoreAssetFileTransferMessage. The target is BTS unless the three-argument
 * constructor names another node, and the scenario is deleted once the wait ends. For an active
 * transfer, execute sets up a FileTransfer whose listener reports to the service and then sends a
 * CabinetSelectMessage with the transfer id. An inactive transfer is reported as complete at once.
 * stop replaces the service with a fresh adapter, interrupts the scenario and cancels any
 * transfer.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.CoreAssetFileTransferMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import org.apache.log4j.Logger;

public class SoftwareFileFetchScenario implements Scenario {
  private FileTransferService transferService;
  private BtsConnection btsConnection;

  public SoftwareFileFetchScenario(final BtsConnection connection,
      final FileTransferService fileTransferService) {
    // logger has no initializer, so it must be set here, before any method that logs can run.
    logger = Logger.getLogger(getClass());

    btsConnection = connection;
    transferService = fileTransferService;
  }

  public SoftwareFileFetchScenario(final BtsConnection connection,
      final FileTransferService fileTransferService, NodeType target) {
    this(connection, fileTransferService);
    // target starts as NodeType.BTS from its field initializer, and this constructor replaces it
    // after the two-argument one has run.
    this.target = target;
  }

  /**
   * start sets this flag before handing the work to the task, so a second start throws
   * IllegalStateException.
   */
  boolean started = false;

  @Override
  public void start() {
    if (started) {
      // The exception text is taken from the messages table that the static block builds.
      throw new IllegalStateException(messages[3]);
    }
    started = true;

    new ExecuteTask(this).start();
  }

  Logger logger;

  protected Object execute() {
    if (CoreAssetHelper.isOfflineMode()) {
      logger.debug(messages[1]);

      // Offline, no scenario is opened; the service gets complete with "85" and execute returns
      // true.
      transferService.complete(String.valueOf(85));

      return true;
    }

    // The id is kept in a field so that the CabinetSelectMessage and stop can address the same
    // scenario later.
    scenarioId = btsConnection.createScenario();
    ScenarioRequest scenarioRequest = new ScenarioRequest(scenarioId, target);

    btsConnection.sendToBTS(scenarioRequest);

    // Wait for reply from the BTS
    BtsMessage message = btsConnection.receiveFromBTS(scenarioId,
        SoftwareFileFetchScenario.timeoutMillis);

    // The scenario is deleted right after the wait and before the reply is inspected, but
    // scenarioId keeps its value for the later CabinetSelectMessage and for stop.
    btsConnection.deleteScenario(scenarioId);

    // Any reply that is not a CoreAssetFileTransferMessage fails the service with 37; this
    // includes null after the 240000 ms timeout, since instanceof is false for null.
    if (!(message instanceof CoreAssetFileTransferMessage)) {
      transferService.fail(37);

      return false;
    }

    CoreAssetFileTransferMessage coreAssetFileTransferMessage = (CoreAssetFileTransferMessage) message;
    FileTransferInfo fileTransferInfo = coreAssetFileTransferMessage
        .getTransfer();
    // The transfer's id is the value passed to complete on both the inactive path and the path
    // where setting up the transfer fails.
    String errorId = fileTransferInfo.getId();

    if (coreAssetFileTransferMessage.isActive()) {
      // The listener keeps the service that is current at this point, so stop's later swap of
      // transferService does not redirect its reports.
      FileTransferListener fileTransferListener = new FileTransferListener(
          transferService);

      try {
        // If creating or configuring the transfer throws FileTransferException, the error is
        // logged and the service is told complete with the transfer id. The CabinetSelectMessage
        // below is still sent.
        fileTransfer = btsConnection.getFileTransferFactory().createFileTransfer();
        fileTransfer.setInfo(fileTransferInfo);
        fileTransfer.setListener(fileTransferListener);
      } catch (FileTransferException e) {
        logger.error(SoftwareFileFetchScenario.messages[0]
            + e.toString());
        transferService.complete(errorId);
      }

      // The transfer id is sent as a one-element array under the same scenario id.
      btsConnection.sendToBTS(new CabinetSelectMessage(scenarioId, new String[] { fileTransferInfo
          .getId() }));

    } else {
      // An inactive transfer is reported as complete with its id straight away, and no
      // FileTransfer is created.
      logger.debug(messages[2]);
      transferService.complete(errorId);
    }
    // Returns true on both the active and the inactive path; only a missing or unexpected reply
    // gives false.
    return true;
  }

  @Override
  public boolean stop() {
    // The swap comes first, so anything reported afterwards through this field goes to the adapter
    // instead of the caller's service.
    transferService = new FileTransferAdapter();

    // btsConnection is assigned in the constructor, so this check only fails if null was passed
    // in.
    if (btsConnection != null) {
      logger.debug(SoftwareFileFetchScenario.messages[4]);
      btsConnection.interruptScenario(scenarioId);
    }

    // fileTransfer is still null when execute never reached an active reply, or when creating the
    // transfer threw, so there is then nothing to cancel.
    if (fileTransfer != null)
      fileTransfer.cancel();

    return true;
  }

  private FileTransfer fileTransfer;

  private int scenarioId;

  /**
   * The reply wait is 240000 ms, i.e. four minutes, four times the 60000 ms that SoftwareCommand
   * waits.
   */
  private static final int timeoutMillis = 240000;
  private NodeType target = NodeType.BTS;
  /**
   * A table of texts read by index 0 to 4 for log and exception messages; the static block fills
   * it once, when the class loads.
   */
  private static final String[] messages;
  static {
    String[] encoded = { "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    // Each entry is rebuilt character by character, and the key applied depends on the position
    // modulo 5, so positions 0, 5 and 10 share one key.
    for (int off = 0; off < encoded.length; off++) {
      char[] data = encoded[off].toCharArray();
      int n2 = 0;
      // XOR every character with a five-value rotating key
      while (n2 < data.length) {
        char c = data[n2];
        int m;
        switch (n2 % 5) {
        case 0:
          m = 11;
          break;
        case 1:
          m = 52;
          break;
        case 2:
          m = 113;
          break;
        case 3:
          m = 90;
          break;
        default:
          m = 43;
        }
        // The cast is needed because ^ on a char and an int yields an int.
        data[n2] = (char) (c ^ m);
        ++n2;
      }
      // intern returns the pooled instance of each rebuilt string, so equal texts share one
      // object.
      decoded[off] = new String(data).intern();
    }
    messages = decoded;
  }
}
