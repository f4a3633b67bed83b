/*
 * Background task for TechLogStatusScenario: doInBackground runs runScenario, and done logs,
 * clears running and deletes the scenario's id on the connection.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Runs the scenario in the background and cleans up the scenario
 * on the BTS connection when the task is done.
 */
class TechLogStatusTask extends BackgroundTask {
    final TechLogStatusScenario scenario;
    private static final String doneMessage;

    // The log text is stored XOR-encoded.
    static {
        // Computed once at class load by XORing each character with key[i % 5].
        char[] chars = "".toCharArray();
        int[] key = {82, 36, 53, 74, 122};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        doneMessage = new String(chars).intern();
    }

    TechLogStatusTask(TechLogStatusScenario scenario) {
        this.scenario = scenario;
    }

    protected Object doInBackground() {
        return this.scenario.runScenario();
    }

    @Override
    protected void done() {
        this.scenario.log.debug(doneMessage);
        // Cleared before the deletion, so start can be called again once the scenario has been
        // removed.
        this.scenario.setRunning(false);
        this.scenario.connection.deleteScenario(this.scenario.scenarioId);
    }
}
