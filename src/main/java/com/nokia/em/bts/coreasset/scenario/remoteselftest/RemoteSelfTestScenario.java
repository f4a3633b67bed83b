package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Runs the self tests that the options describe: sends them to the BTS as a {@link SelfTestScenario} in XML
 * and reports whether the BTS accepted them.
 */
public class RemoteSelfTestScenario implements Scenario {

    private final BtsConnection connection;
    private final RemoteSelfTestOptions options;
    private final Logger logger = Logger.getLogger(getClass());
    private boolean started;
    private boolean interrupted;
    private int scenarioId;

    public RemoteSelfTestScenario(BtsConnection connection, RemoteSelfTestOptions options) {
        this.connection = connection;
        this.options = options;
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
            options.reportError(85);
            return;
        }
        scenarioId = connection.createScenario();
        String tests = new SelfTestScenario(options.getTests()).toXml();
        connection.sendToBTS(new RemoteSelfTestMessage(scenarioId, tests));

        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        if (response instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) response;
            if (fault.isSuccessful())
                options.reportDone();
            else
                options.reportError(fault.getErrorCode());
        } else if (response instanceof ErrorMessage) {
            options.reportError(68);
        } else if (response == null) {
            if (!interrupted)
                options.reportError(87);
        } else {
            logger.error("unexpected reply: " + response.getClass());
            options.reportError(28);
        }
    }
}
