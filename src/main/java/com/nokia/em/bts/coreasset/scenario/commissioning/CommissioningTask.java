/*
 * Does the commissioning work off the caller's thread. It opens a scenario on the connection,
 * sends a CreateScenarioMessage for the target node type and reads the BTS reply. A successful
 * FaultMessage may be followed by a second reply. A ConfigResponseMessage sets the BTS id and
 * starts one file transfer and one CabinetSelectMessage per listed file. Every path that reaches
 * the BTS deletes the scenario before returning, and each outcome is reported to the scenario's
 * listener.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferException;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ConfigResponseMessage;
import com.nokia.em.bts.rp.master.message.CreateScenarioMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.List;

class CommissioningTask extends BackgroundTask {

    final CommissioningScenario scenario;

    /**
     * Constructor.
     * 
     * @param scenario
     *            scenario that is executing
     */
    CommissioningTask(final CommissioningScenario scenario) {
        this.scenario = scenario;
    }

    /**
     * Helper method that does almost all the work.
     * 
     * @return true if the files were sent or the run was skipped, false if
     *         scenario run into a fault, null if there were no files or the
     *         response was unexpected.
     */
    protected Object doInBackground() {
        // Snapshot of the shared counter, used both to decide whether a successful fault is
        // followed up and as the base for the increment at the end.
        int errors = CommissioningScenario.errorCount;
        int scenarioId;

        // In offline mode no scenario is created and nothing is sent; the listener gets error 85
        // and the run still returns true.
        if (CoreAssetHelper.isOfflineMode()) {
            scenario.logger.debug(CommissioningTask.TEXTS[0]);
            scenario.scenarioListener.onError(85);
            return true;
        }
        scenarioId = scenario.connection.createScenario();
        CreateScenarioMessage csMsg = new CreateScenarioMessage(scenarioId, scenario.targetType);
        scenario.connection.sendToBTS(csMsg);
        // The reply is read for this scenario id only.
        BtsMessage msg = scenario.connection.receiveFromBTS(scenarioId);
        if (msg instanceof FaultMessage) {
            final FaultMessage fMsg = (FaultMessage) msg;
            boolean awaitNext = false;
            // A successful FaultMessage is only an acknowledgement, so the real reply is read
            // next; it is accepted only while the snapshot of errorCount is zero.
            if (fMsg.isSuccessful()) {
                // the following message is handled below
                msg = scenario.connection.receiveFromBTS(scenarioId);
                awaitNext = errors == 0;
            }
            // Reached for a failed fault, or for a successful one while errorCount is nonzero; in
            // the latter case the second reply has already been read but is discarded, and the
            // first fault's reason is reported.
            if (!awaitNext) {
                scenario.connection.deleteScenario(scenarioId);
                scenario.logger.debug(CommissioningTask.TEXTS[2] + fMsg.getReason());
                scenario.scenarioListener.onMessage(fMsg.getReason());
                return false;
            }
        }
        if (msg instanceof ConfigResponseMessage) {
            final ConfigResponseMessage crMsg = (ConfigResponseMessage) msg;
            scenario.connection.setBTSId(crMsg.getBtsId());
            final List<FileTransferInfo> fileInfos = crMsg.getFileInfos();
            // A null or empty file list takes the else branch: the scenario is closed and
            // onComplete still fires, but the method falls through to return null.
            if (fileInfos != null && fileInfos.size() > 0) {
                // Only the first file's info becomes the session info, even when several files are
                // listed.
                ScenarioFactory.setSessionInfo(fileInfos.get(0));
                for (final FileTransferInfo fileInfo : fileInfos) {
                    final FileTransfer transfer = scenario.connection.getFileTransferFactory().createFileTransfer();
                    transfer.setInfo(fileInfo);
                    try {
                        // Names are added before the listener is attached, so a listener that
                        // reports at once still finds its name to remove.
                        scenario.fileNames.add(fileInfo.getFileName());
                        scenario.failedFileNames.add(fileInfo.getFileName());
                        transfer.setListener(scenario.new FileTransferListener(fileInfo.getFileName()));
                    } catch (final FileTransferException ftex) {
                        scenario.scenarioListener.onMessage(fileInfo.getFileName());
                    }
                    // One CabinetSelectMessage per file, each carrying a single-element array with
                    // that file's name.
                    scenario.connection.sendToBTS(new CabinetSelectMessage(scenarioId, new String[] {fileInfo
                            .getFileName()}));
                }
                // The scenario is deleted and onComplete fires right after the last message is
                // sent, without waiting for any transfer to end; results come later through
                // FileTransferListener.
                scenario.connection.deleteScenario(scenarioId);
                scenario.scenarioListener.onComplete();
                return true;
            } else {
                scenario.connection.deleteScenario(scenarioId);
                scenario.scenarioListener.onComplete();
            }
        } else {
            // Any reply other than a ConfigResponseMessage, including null, lands here and is
            // reported as error 28.
            scenario.connection.deleteScenario(scenarioId);
            scenario.logger.error(CommissioningTask.TEXTS[1]);
            scenario.scenarioListener.onError(28);
            if (CoreAssetHelper.countErrors) {
                // Stores the snapshot plus one rather than re-reading the field: if errorCount was
                // 2 when the run began, it becomes 3.
                CommissioningScenario.errorCount = ++errors;
            }
            return null;
        }
        return null;
    }

    private static final String[] TEXTS = {"", "", ""};
}
