/*
 * Fires a single snapshot cancel request at the BTS. In offline mode, start only logs and returns.
 * Otherwise it opens a scenario, sends the message and deletes the scenario straight away.
 */
package com.nokia.em.bts.coreasset.scenario.snapshotcanceling;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;

import org.apache.log4j.Logger;

/**
 * Tells the BTS to cancel the snapshot it is collecting. Nobody waits for the outcome: the request is sent
 * and the scenario released.
 */
public class SnapshotCancelScenario implements Scenario {

    private final BtsConnection connection;
    private final Logger logger = Logger.getLogger(getClass());

    public SnapshotCancelScenario(BtsConnection connection) {
        this.connection = connection;
    }

    @Override
    public void start() {
        if (CoreAssetHelper.isOfflineMode()) {
            logger.debug("offline: no snapshot to cancel on the BTS");
            return;
        }
        // A fresh scenario id is needed to address the message, even though no reply is read under
        // it.
        int scenarioId = connection.createScenario();
        connection.sendToBTS(new SnapshotCancelMessage(scenarioId));
        // The scenario is deleted right after sending, so any reply to this id is never read here.
        connection.deleteScenario(scenarioId);
    }

    @Override
    public boolean stop() {
        // stop has nothing to interrupt, because start neither waits nor keeps the scenario id.
        return true;
    }
}
