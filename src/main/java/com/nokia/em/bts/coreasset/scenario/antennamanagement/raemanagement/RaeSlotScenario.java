/*
 * Drives one RAE slot request on a background task. start marks the scenario running, and
 * requestSlot creates a BTS scenario, sends a RaeSlotMessage and waits for the replies. The task's
 * done hook then deletes the BTS scenario and clears running. stop sets aborted and interrupts the
 * scenario, which turns a missing reply into a silent end. The listener gets at most one callback
 * per run.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AntennaRaeMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Runs an operation on a RAE slot: the BTS accepts the request, then reports the outcome in an antenna RAE
 * message.
 */
public class RaeSlotScenario implements Scenario {

    private final BtsConnection connection;
    private final CreateScenarioListener listener;
    private final int configId;
    private final RaeSlot slot;
    /**
     * Not final so subclass constructors can set them after super; unset ones are sent as null.
     */
    RaeSlotMode mode;
    RaeSlotFilter firstFilter;
    RaeSlotFilter secondFilter;
    private final Logger logger = Logger.getLogger(getClass());
    private boolean running;
    private boolean aborted;
    private int scenarioId;

    public RaeSlotScenario(BtsConnection connection, RaeSlotKind listener, int configId, RaeSlot slot) {
        // The cast selects the package-private constructor; without it this call would resolve to
        // this same constructor.
        this(connection, (CreateScenarioListener) listener, configId, slot);
    }

    RaeSlotScenario(BtsConnection connection, CreateScenarioListener listener, int configId, RaeSlot slot) {
        this.connection = connection;
        this.listener = listener;
        this.configId = configId;
        this.slot = slot;
    }

    @Override
    public void start() {
        if (running)
            throw new IllegalStateException("scenario already started");
        running = true;
        // Reset so a stop from an earlier run cannot silence this run's errors.
        aborted = false;

        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return requestSlot();
            }

            @Override
            protected void done() {
                // Runs after every outcome of requestSlot, timeouts included, so the BTS scenario
                // is always released before running is cleared.
                connection.deleteScenario(scenarioId);
                running = false;
            }
        }.start();
    }

    @Override
    public boolean stop() {
        if (running) {
            aborted = true;
            connection.interruptScenario(scenarioId);
        }
        return true;
    }

    Object requestSlot() {
        // Offline, no BTS scenario is created and only onError(85) is reported.
        if (CoreAssetHelper.isOfflineMode()) {
            listener.onError(85);
            return null;
        }

        scenarioId = connection.createScenario();
        // A stop that came before the id existed could not reach this scenario, so the interrupt
        // is repeated once the id is known.
        if (aborted)
            connection.interruptScenario(scenarioId);
        connection.sendToBTS(new RaeSlotMessage(scenarioId, configId, slot, mode, firstFilter, secondFilter));

        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
        if (response instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) response;
            // An unsuccessful FaultMessage is a refusal and is reported through onFault. A
            // successful one only acknowledges the request, and the outcome comes in a second
            // reply that gets its own 60000 limit.
            if (!fault.isSuccessful()) {
                listener.onFault(fault.getErrorCode());
                return false;
            }
            response = connection.receiveFromBTS(scenarioId, 60000L);
            if (response instanceof AntennaRaeMessage) {
                AntennaRaeMessage rae = (AntennaRaeMessage) response;
                // Only code 37 is a failure: a reply with code 37 and target "A" gives
                // onFailure(37, "A") and returns false, while any other code gives onSuccess.
                if (rae.getRaeCode() == 37) {
                    listener.onFailure(rae.getRaeCode(), rae.getTargetName());
                    return false;
                }
                listener.onSuccess();
                return true;
            }
            // A second reply of any other type, or no reply at all, is reported as onError(28).
            logger.error("unexpected reply: " + response);
            listener.onError(28);
            return false;
        }
        if (response instanceof ErrorMessage) {
            listener.onError(68);
            return false;
        }
        // A missing first reply reports onError(87) unless stop set aborted, in which case the run
        // ends without a callback.
        if (response == null) {
            if (!aborted)
                listener.onError(87);
            return null;
        }
        logger.error("unexpected reply: " + response.getClass());
        listener.onError(28);
        return null;
    }
}
