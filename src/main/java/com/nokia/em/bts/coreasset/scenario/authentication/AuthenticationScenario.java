package com.nokia.em.bts.coreasset.scenario.authentication;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Changes the password on the BTS: sends the current and the new password and reports whether the BTS
 * accepted the change.
 */
public class AuthenticationScenario implements Scenario {

    private final BtsConnection connection;
    private final AuthenticationType listener;
    private final String password;
    private final String newPassword;
    private final Logger logger = Logger.getLogger(getClass());
    private boolean started;
    private boolean interrupted;
    private int scenarioId;

    public AuthenticationScenario(BtsConnection connection, AuthenticationType listener, String password,
            String newPassword) {
        this.connection = connection;
        this.listener = listener;
        this.password = password;
        this.newPassword = newPassword;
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
        connection.sendToBTS(new PasswordChangeMessage(scenarioId, password, newPassword));

        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        if (response instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) response;
            if (fault.isSuccessful())
                listener.reportSuccess();
            else
                listener.reportError(fault.getErrorCode());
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
