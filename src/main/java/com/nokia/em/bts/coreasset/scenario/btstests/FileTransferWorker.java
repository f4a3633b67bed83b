/*
 * Background task that carries out one BtsFileTransferScenario. It creates a scenario id on the
 * connection, sends an acknowledgement with the file name, type and BTS type, and reads one reply
 * for that id. The reply's asset type decides whether it fetches a file through the connection's
 * FileTransfer or only reports a status code to the listener. done releases the scenario id and
 * clears started so the scenario can be started again. Exceptions from the body are thrown on
 * unchanged through rethrow.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.BtsTestAckMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.io.File;

class FileTransferWorker extends BackgroundTask {

    private static final String[] STRINGS;

    // decodes the obfuscated message texts
    static {
        String[] encoded = { "", "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 115;
                        break;
                    default:
                        key = 51;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            STRINGS[index] = new String(chars).intern();
        }
    }

    FileTransferWorker(BtsFileTransferScenario scenario) {
        this.scenario = scenario;
    }
    final BtsFileTransferScenario scenario;

    @Override
    protected Object doInBackground() {
        try {
            // The flag is read once, so the whole run uses one value even if the config changes
            // meanwhile.
            boolean legacyMode = BtsTestsConfig.legacyMode;
            // Offline mode reports status 85 and succeeds without touching the connection or
            // creating a scenario id.
            if (CoreAssetHelper.isOfflineMode()) {
                scenario.log
                        .debug(STRINGS[2]);
                scenario.listener.onStatus(85);
                return true;
            }
            if (scenario.connection == null) {
                scenario.log.error(STRINGS[1]);
                scenario.listener.onStatus(-1);
                return false;
            }
            /*
             * create new transfer scenario and get id
             */
            scenario.scenarioId = scenario.connection.createScenario();
            // In legacy mode the id has already been created, but nothing is sent; the run fails
            // with status -1 and done deletes the id.
            if (legacyMode) {
                scenario.log.error(STRINGS[1]);
                scenario.listener.onStatus(-1);
                return false;
            }
            BtsTestAckMessage scenarioAck = new BtsTestAckMessage(
                    scenario.scenarioId, scenario.fileName, scenario.fileType,
                    scenario.btsType);
            scenario.connection.sendToBTS(scenarioAck);

            // The listener is told the run has started only after the acknowledgement has gone
            // out.
            scenario.listener.onStarted();
            /*
             * Here we read the scenario from BTS
             */
            BtsMessage msg = scenario.connection.receiveFromBTS(scenario.scenarioId);
            // A null reply fails instanceof as well, so it takes the error branch below.
            if (msg instanceof CoreAssetMessage) {
                CoreAssetMessage transferMsg = (CoreAssetMessage) msg;
                // Asset type 34 is the only one that leads to a file transfer; every other type is
                // handled by the switch below.
                if (transferMsg.getAssetType() == 34) {
                    File file;
                    try
                    {
                        FileTransferInfo fileInfo = transferMsg.getTransferInfo();
                        // If the BTS gave no usable transfer info, the session info from
                        // ScenarioFactory is used with this scenario's own file name, and no
                        // CabinetSelectMessage is sent.
                        if (fileInfo == null
                                || fileInfo.getFileName().equals(STRINGS[3])
                                || fileInfo.getHost().equals(STRINGS[4])) {
                            fileInfo = ScenarioFactory.getSessionInfo();
                            fileInfo.setFileName(scenario.fileName);
                            FileTransfer fileTransfer = scenario.connection.getFileTransferFactory().createFileTransfer();
                            fileTransfer.setInfo(fileInfo);
                            file = fileTransfer.transfer();
                        } else {
                            // With the BTS's own transfer info, the file is fetched first; then
                            // the BTS is sent a one-element list naming that file.
                            FileTransfer fileTransfer = scenario.connection.getFileTransferFactory()
                                    .createFileTransfer();
                            fileTransfer.setInfo(fileInfo);
                            file = fileTransfer.transfer();
                            String[] fileNames = { fileInfo.getFileName() };
                            CabinetSelectMessage filesRequestedMessage = new CabinetSelectMessage(
                                    scenario.scenarioId, fileNames);
                            scenario.connection.sendToBTS(filesRequestedMessage);
                        }
                    } catch (Exception e) {
                        // Any failure during setup or transfer ends the run with status 7.
                        scenario.listener.onStatus(7);
                        scenario.log.error(STRINGS[5]);
                        return false;
                    }
                    // A null file fails with status 7. In legacy mode a received file is still
                    // passed to the listener, but the run then also ends with status 7.
                    if (file != null) {
                        scenario.listener.onFileReceived(file);
                        if (!legacyMode) {
                            return true;
                        }
                    }
                    scenario.listener.onStatus(7);
                    scenario.log.error(STRINGS[7]);
                    return false;
                }
                // Outside legacy mode, 41 gives status 5, 42 gives 8 and any other type gives -1.
                // In legacy mode, 41 reports 5, 8 and -1 in turn, and 42 reports 8 and -1.
                switch (transferMsg.getAssetType()) {
                    case 41:
                        scenario.listener.onStatus(5);
                        if (!legacyMode) {
                            break;
                        }
                        // falls through in legacy mode
                    case 42:
                        scenario.listener.onStatus(8);
                        if (!legacyMode) {
                            break;
                        }
                        // falls through in legacy mode
                    default: {
                        scenario.listener.onStatus(-1);
                    }
                }

            } else {
                /* send error */
                scenario.log.error(STRINGS[6] + msg
                        + STRINGS[0]);
                scenario.listener.onStatus(-1);
                return false;
            }
        } catch (Exception e) {
            // rethrow never returns normally; its return type only lets this line be written as a
            // throw statement.
            throw FileTransferWorker.<RuntimeException>rethrow(e);
        }
        // The switch cases end here, so this line also returns true after status -1 has been
        // reported.
        return true;
    }

    @Override
    protected void done() {
        // The id is released whichever way the run ended.
        scenario.connection.deleteScenario(scenario.scenarioId);
        scenario.started = false;
    }

    // passes checked exceptions on without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable, checked or not, is
        // thrown as is.
        throw (T) thrown;
    }
}
