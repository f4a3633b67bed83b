package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Asks the BTS for its info of a kind and hands the reply, a {@link GetBtsInfoResponse}, to the listener.
 */
public class BtsInfoScenario implements Scenario {

    private final BtsConnection connection;
    private final BtsInfoType type;
    private final BtsInfoListener listener;
    private final Logger logger = Logger.getLogger(getClass());
    private boolean started;
    private boolean interrupted;
    private int scenarioId;

    public BtsInfoScenario(BtsConnection connection, BtsInfoType type, BtsInfoListener listener) {
        this.connection = connection;
        this.type = type;
        this.listener = listener;
    }

    @Override
    public void start() {
        if (started)
            throw new IllegalStateException("scenario already started");
        started = true;
        interrupted = false;

        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                execute();
                return null;
            }

            @Override
            protected void done() {
                connection.deleteScenario(scenarioId);
                started = false;
            }
        }.start();
    }

    @Override
    public boolean stop() {
        if (started) {
            interrupted = true;
            connection.interruptScenario(scenarioId);
        }
        return true;
    }

    private void execute() {
        if (CoreAssetHelper.isOfflineMode()) {
            listener.reportError(85);
            return;
        }
        scenarioId = connection.createScenario();
        connection.sendToBTS(new BtsInfoRequest(scenarioId, type));

        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        if (response instanceof GetBtsInfoResponse) {
            listener.reportInfo((GetBtsInfoResponse) response);
        } else if (response instanceof FaultMessage && !((FaultMessage) response).isSuccessful()) {
            listener.reportError(((FaultMessage) response).getErrorCode());
        } else if (response instanceof ErrorMessage) {
            listener.reportError(68);
        } else if (response == null) {
            if (!interrupted)
                listener.reportError(87);
        } else {
            logger.error("unexpected reply: " + response.getClass());
            listener.reportError(28);
        }
    }
}
