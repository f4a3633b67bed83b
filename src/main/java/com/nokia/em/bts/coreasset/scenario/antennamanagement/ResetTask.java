/*
 * Sends one antenna reset request for an AntennaResetScenario and reports the outcome to the
 * scenario's listener. doInBackground opens a scenario id, sends an AntennaResetMessage for the
 * scenario's antenna index and node type, reads the reply under that id and maps the reply's type
 * to notifyResult or a numeric notifyError code. done then deletes the id, calls finish and clears
 * the scenario's started flag.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AntennaResetMessage;
import com.nokia.em.bts.coreasset.message.AntennaStateMessage;
import com.nokia.em.bts.coreasset.message.FlagMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ResetTask extends BackgroundTask {
    final AntennaResetScenario scenario;
    /**
     * Written in doInBackground and read in done. It stays 0 if the offline branch returns before
     * a scenario is created.
     */
    int scenarioId;

    ResetTask(AntennaResetScenario s) {
        super();
        scenario = s;
    }

    private static final String[] logMessages;

    // decode the message table
    static {
        // Fills the six slots in order from 0 to 5. The first pass has step -1 and takes the
        // default branch into slot 0. Each later case stores its text and selects the next slot,
        // until step 4 fills slot 5 and publishes the table as logMessages.
        String[] table = new String[6];
        String[] target = table;
        int slot = 0;
        String encoded = "";
        int nextStep = -1;
        decode: while (true) {
            int step = nextStep;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            }
            else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int index = pos;
                    while (true) {
                        char ch = work[index];
                        int key;
                        switch (pos % 5) {
                        case 0:
                            key = 9;
                            break;
                        case 1:
                            key = 70;
                            break;
                        case 2:
                            key = 63;
                            break;
                        case 3:
                            key = 63;
                            break;
                        default:
                            key = 124;
                            break;
                        }
                        work[index] = (char) (ch ^ key);
                        pos++;
                        if (end != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    phase = 1;
                    continue;
                }
                if (end <= pos) {
                    String text = new String(buffer).intern();
                    switch (step) {
                    case 0:
                        target[slot] = text;
                        target = table;
                        slot = 2;
                        encoded = "";
                        nextStep = 1;
                        continue decode;
                    case 1:
                        target[slot] = text;
                        target = table;
                        slot = 3;
                        encoded = "";
                        nextStep = 2;
                        continue decode;
                    case 2:
                        target[slot] = text;
                        target = table;
                        slot = 4;
                        encoded = "";
                        nextStep = 3;
                        continue decode;
                    case 3:
                        target[slot] = text;
                        target = table;
                        slot = 5;
                        encoded = "";
                        nextStep = 4;
                        continue decode;
                    case 4:
                        target[slot] = text;
                        logMessages = table;
                        break decode;
                    default:
                        target[slot] = text;
                        target = table;
                        slot = 1;
                        encoded = "";
                        nextStep = 0;
                        continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    protected Object doInBackground() {
        // result is not reassigned in this method, so the result == 0 and result != 0 tests below
        // depend only on that constant.
        int result = CoreAssetFactory.DEFAULT_SERVER;

        // In offline mode nothing is sent: the listener gets error code 85 and the task returns
        // before a scenario id is created.
        if (CoreAssetHelper.isOfflineMode()) {
            scenario.listener.notifyError(85, scenario.antennaIndex);
            return true;
        }

        // The id tags the reset message, is passed to receiveFromBTS, and is deleted later in
        // done.
        scenarioId = scenario.connection.createScenario();

        AntennaResetMessage resetMessage = new AntennaResetMessage(scenarioId, scenario.antennaIndex, scenario.btsType);

        scenario.connection.sendToBTS(resetMessage);
        BtsMessage res = scenario.connection.receiveFromBTS(scenarioId);

        // A FlagMessage reply is reported as code 40. When result is zero the task stops here;
        // otherwise the checks below still run on the same reply.
        if (res instanceof FlagMessage) {
            scenario.logger.debug(logMessages[2]);
            scenario.listener.notifyError(40, scenario.antennaIndex);
            if (result == 0)
                return true;
        }

        // A FaultMessage reply is logged with its inverted success flag and its reason, then
        // reported as code 31, with the same early return when result is zero.
        if (res instanceof FaultMessage) {
            FaultMessage fm = (FaultMessage) res;
            scenario.logger.debug(new StringBuilder(logMessages[4]).append(!fm.isSuccessful()).append(logMessages[1])
                    .append(fm.getReason()).toString());
            scenario.listener.notifyError(31, scenario.antennaIndex);
            if (result == 0)
                return true;
        }

        // Only an AntennaStateMessage yields a result, through notifyResult. Code 28 goes to the
        // listener for any other reply that reaches this point, including null, and also after a
        // state reply when result is nonzero.
        if (res instanceof AntennaStateMessage) {
            scenario.logger.debug(logMessages[3]);
            AntennaStateMessage stateMsg = (AntennaStateMessage) res;
            scenario.listener.notifyResult(stateMsg.getCode(), stateMsg.getParam(), scenario.antennaIndex);
            if (result != 0) {
                scenario.logger.debug(logMessages[0]);
                scenario.listener.notifyError(28, scenario.antennaIndex);
            }
        }
        else {
            scenario.logger.debug(logMessages[0]);
            scenario.listener.notifyError(28, scenario.antennaIndex);
        }

        // Every path returns true, so the return value does not signal success.
        return true;
    }

    @Override
    protected void done() {

        // If finish throws, the exception is logged with logMessages[5] and swallowed, so started
        // is still reset.
        scenario.connection.deleteScenario(scenarioId);

        try {
            finish();
        }
        catch (Exception e) {
            scenario.logger.error(logMessages[5], e);
        }

        scenario.started = false;
    }
}
