package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Asks the BTS for a check and reports whether it was accepted.
 */
public class BtsCheckScenario implements Scenario {

    BtsConnection connection;

    BtsCheckType listener;

    BtsMessage.NodeType nodeType;

    int scenarioId;

    public BtsCheckScenario(BtsConnection connection, BtsCheckType listener, BtsMessage.NodeType nodeType) {
        this.connection = connection;
        this.listener = listener;
        this.nodeType = nodeType;
    }

    /**
     * Runs the check in the background.
     */
    @Override
    public void start() {
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return execute();
            }
        }.start();
    }

    /**
     * Stops waiting for the BTS's answer.
     * @return always true
     */
    @Override
    public boolean stop() {
        connection.interruptScenario(scenarioId);
        return true;
    }

    final boolean execute() {
        if (CoreAssetHelper.isOfflineMode()) {
            listener.failed(85);
            return false;
        }
        scenarioId = connection.createScenario();
        connection.sendToBTS(new BtsCheckRequest(scenarioId, nodeType));
        BtsMessage reply = connection.receiveFromBTS(scenarioId, 60000L);
        connection.deleteScenario(scenarioId);
        if (reply instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) reply;
            if (fault.isSuccessful()) {
                listener.succeeded();
                return true;
            }
            listener.failed(fault.getErrorCode());
        } else if (reply instanceof ErrorMessage) {
            listener.failed(68);
        } else if (reply == null) {
            listener.failed(87);
        } else {
            listener.failed(28);
        }
        return false;
    }
}
