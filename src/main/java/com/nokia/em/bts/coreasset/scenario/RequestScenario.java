/*
 * Runs a single request and reply exchange on a BackgroundTask. start() launches the task:
 * doInBackground runs execute(), and done() deletes the connection scenario and clears started.
 * execute() checks offline mode, creates a scenario, sends the request built by the subclass,
 * waits for a reply and routes it to reportSuccess or reportError. stop() sets interrupted before
 * asking the connection to interrupt, so the null reply that follows is not reported. Subclasses
 * supply createRequest, reportSuccess and reportError, and may override isSuccess.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * A scenario that sends one request to the BTS in the background and reports the reply: success, a refused
 * {@link FaultMessage} by its code, {@link ErrorMessage} 68, no reply 87 (unless stopped), any other reply 28,
 * offline mode 85.
 */
public abstract class RequestScenario implements Scenario {

    private final BtsConnection connection;
    private final Logger logger = Logger.getLogger(getClass());
    /**
     * True from start() until done() clears it; it rejects a second start while a run is active
     * and makes stop() do nothing when idle.
     */
    private boolean started;
    /**
     * Set by stop() so that a null reply caused by the interruption is not reported as failure 87.
     */
    private boolean interrupted;
    /**
     * Assigned in execute() when the connection creates the scenario; stop() and done() use it to
     * address that same scenario.
     */
    private int scenarioId;

    protected RequestScenario(BtsConnection connection) {
        this.connection = connection;
    }

    /** @return the request to send in the given scenario */
    protected abstract BtsMessage createRequest(int scenarioId);

    /** Reports the successful reply. */
    protected abstract void reportSuccess(BtsMessage reply);

    /** Reports the failure of the given code. */
    protected abstract void reportError(int errorCode);

    /** @return true for a successful reply; by default an accepted {@link FaultMessage} */
    protected boolean isSuccess(BtsMessage reply) {
        // A null reply fails the instanceof test, so it is never counted as a success.
        return reply instanceof FaultMessage && ((FaultMessage) reply).isSuccessful();
    }

    @Override
    public void start() {
        if (started)
            throw new IllegalStateException("scenario already started");
        started = true;
        // Cleared for each run so that a stop() from an earlier run does not suppress the no-reply
        // report of this one.
        interrupted = false;

        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                execute();
                return null;
            }

            @Override
            protected void done() {
                // Deleting the scenario and clearing started here lets start() be called again
                // once the run is over.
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
        // Checked before createScenario, so in offline mode nothing is created or sent.
        if (CoreAssetHelper.isOfflineMode()) {
            reportError(85);
            return;
        }
        scenarioId = connection.createScenario();
        connection.sendToBTS(createRequest(scenarioId));

        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        // Order matters: isSuccess is tested first, so an override decides what counts as success;
        // for example, if it rejects an accepted FaultMessage, that reply also fails the next test
        // and ends in the final branch as 28.
        if (isSuccess(response)) {
            reportSuccess(response);
        } else if (response instanceof FaultMessage && !((FaultMessage) response).isSuccessful()) {
            reportError(((FaultMessage) response).getErrorCode());
        } else if (response instanceof ErrorMessage) {
            reportError(68);
        } else if (response == null) {
            // interrupted is set only by stop(), so a null reply after a stop ends silently.
            if (!interrupted)
                reportError(87);
        } else {
            logger.error("unexpected reply: " + response.getClass());
            reportError(28);
        }
    }
}
