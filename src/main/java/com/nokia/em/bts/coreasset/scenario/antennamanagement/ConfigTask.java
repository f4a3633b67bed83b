/*
 * Runs an AntennaTiltAzimuthScenario's work as a background task and then cleans up after it.
 * doInBackground returns whatever runScenario returns. done releases the scenario's id on its
 * connection, calls finish and clears the scenario's started flag, reaching directly into the
 * scenario's package-private fields.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ConfigTask extends BackgroundTask {
    final AntennaTiltAzimuthScenario scenario;
    private static final String finishError;

    // decode the message text
    static {
        // finishError is built with the same per-character XOR scheme as stateError in
        // AntennaResetScenario, using its own five keys.
        char[] chars = "".toCharArray();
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
                        key = 34;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 47;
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
                finishError = text;
                break;
            }
            phase = 0;
        }
    }

    ConfigTask(AntennaTiltAzimuthScenario s) {
        super();
        scenario = s;
    }

    protected Object doInBackground() {
        return scenario.runScenario();
    }

    @Override
    protected void done() {
        // The id is deleted before finish runs, so it is released even if finish throws.
        scenario.connection.deleteScenario(scenario.scenarioId);

        try {
            finish();
        }
        catch (Exception e) {
            scenario.logger.error(finishError, e);
        }

        scenario.started = false;
    }
}
