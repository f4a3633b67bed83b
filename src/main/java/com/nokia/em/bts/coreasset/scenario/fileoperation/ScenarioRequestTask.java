/*
 * Runs a file-operation request on a background task and reports its outcome through the outer
 * scenario's result listener. In offline mode it reports a fixed result at once; otherwise it
 * creates a scenario id, sends the outer scenario's source and target paths, and reads replies
 * until one arrives that is neither an acknowledgement nor a value message. Each acknowledgement
 * or value reply restarts the timeout timer, and value replies are also passed on as progress. The
 * final reply decides the result, and every path after scenario creation deletes the scenario id.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.ScenarioAckMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetSettingsMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetValueMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

import java.awt.event.ActionListener;

class ScenarioRequestTask extends BackgroundTask {

    ScenarioRequestTask(ProgressFileOperationScenario outer) {
        this.outer = outer;
    }

    /**
     * Returns Boolean true on success, false on a reported failure, and null for an unexpected
     * reply.
     */
    protected Object doInBackground() {
        if (CoreAssetHelper.isOfflineMode()) {
            outer.logger.debug(strings[1]);
            outer.resultListener.reportResult(85, -1, "");
            return true;
        }

        int scenarioId = outer.connection.createScenario();
        CreateScenarioMessage createScenarioMessage = new CreateScenarioMessage(scenarioId, outer.sourcePath,
                outer.targetPath);
        outer.connection.sendToBTS(createScenarioMessage);
        // The same listener object is rescheduled throughout the loop and cancelled after it, so
        // only this one instance has to be tracked.
        TimeoutListener timeoutListener = new TimeoutListener(this, scenarioId);
        rescheduleTimer(timeoutListener);
        BtsMessage message;
        // Acknowledgements and value messages keep the scenario alive
        while (true) {
            message = outer.connection.receiveFromBTS(scenarioId);
            if (message instanceof ScenarioAckMessage) {
                rescheduleTimer(timeoutListener);
                continue;
            }
            if (!(message instanceof CoreAssetValueMessage)) {
                // Ends the loop on any other reply, including null, which is handled below
                // together with ErrorMessage.
                break;
            }
            outer.resultListener.reportProgress(((CoreAssetValueMessage) message).getNumericValue());
            rescheduleTimer(timeoutListener);
        }
        // Cancelled before the final reply is handled, so a late timer run does not follow a
        // finished request.
        TimerService.getInstance().cancel(timeoutListener);
        if (message instanceof CoreAssetSettingsMessage) {
            outer.connection.deleteScenario(scenarioId);
            CoreAssetSettingsMessage settingsMessage = (CoreAssetSettingsMessage) message;
            int mode = settingsMessage.getModeCode();
            // Mode 36 is treated as success and reports the final state; any other mode is passed
            // to reportResult with the state code and label, for example mode 12 gives
            // reportResult(12, state, label) and false.
            if (mode == 36) {
                outer.logger.debug(strings[2]);
                outer.resultListener.reportFinalState(settingsMessage.getStateCode(), settingsMessage.getLabel());
                return true;
            }
            outer.logger.debug(new StringBuilder(strings[0]).append(mode).toString());
            outer.resultListener.reportResult(mode, settingsMessage.getStateCode(), settingsMessage.getLabel());
            return false;
        }
        // A non-null reply of some other type yields null, not false, so callers can tell it apart
        // from an error.
        if (message != null && !(message instanceof ErrorMessage)) {
            outer.connection.deleteScenario(scenarioId);
            outer.logger.error(strings[3]);
            outer.resultListener.reportResult(28, -1, "");
            return null;
        }
        outer.connection.deleteScenario(scenarioId);
        outer.logger.debug(strings[4]);
        outer.resultListener.reportResult(68, 94, "");
        return false;
    }

    /**
     * Cancels any earlier schedule of the listener before scheduling it again with outer.timeout,
     * so each call restarts the wait.
     */
    private void rescheduleTimer(ActionListener actionlistener) {
        TimerService.getInstance().cancel(actionlistener);
        TimerService.getInstance().schedule(actionlistener, outer.timeout);
    }

    /**
     * Gives access to the outer scenario's connection, logger, result listener, paths and timeout.
     */
    final ProgressFileOperationScenario outer;
    private static final String strings[];

    // XOR-encoded string table
    static {
        String[] encoded = { "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 66;
                    break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
