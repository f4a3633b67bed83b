/*
 * Runs the backhaul-parameter scenario once. start launches a background StartTask that holds this
 * scenario, and execute sends the parameters to the BTS and waits for one reply. The reply is
 * turned into a status reported through the ScenarioConfig: a numeric code on failure, or the
 * parameters themselves on success.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class BackhaulScenario implements Scenario {

    private BackhaulParameters parameters;
    private ScenarioConfig controller;
    BtsConnection connection;
    int scenarioId;
    private Logger logger;

    /**
     * Guards start, so a second call throws IllegalStateException instead of launching another
     * task.
     */
    boolean started;

    /**
     * Constructor for BackhaulScenario.
     */
    public BackhaulScenario(BtsConnection connection, ScenarioConfig controller, BackhaulParameters parameters) {
        started = false;
        this.connection = connection;
        this.controller = controller;
        this.parameters = parameters;
        logger = Logger.getLogger(getClass());
    }

    @Override
    public boolean stop() {
        return true;
    }

    @Override
    public void start() {
        if (started) {
            throw new IllegalStateException("");
        }
        started = true;
        BackgroundTask task = createTask();
        task.start();
    }

    private BackgroundTask createTask() {
        return new StartTask(this);
    }

    protected void execute() {
        // In offline mode status 85 is reported and nothing is sent to the BTS.
        if (CoreAssetHelper.isOfflineMode()) {
            controller.reportStatus(85);
            logger.error("");
            return;
        }
        // The id from createScenario tags both the request and the receive, so the reply is
        // matched to this request; the wait lasts at most 60000 ms.
        scenarioId = connection.createScenario();
        BackhaulParamsMessage request = new BackhaulParamsMessage(scenarioId, parameters);
        connection.sendToBTS(request);
        handleResponse(connection.receiveFromBTS(scenarioId, 60000L));
    }

    /**
     * A response that is neither an ErrorMessage nor a FaultMessage, null included, reaches the
     * final branch and reports 28. A successful FaultMessage reports the parameters object rather
     * than a code.
     */
    private void handleResponse(BtsMessage response) {
        if (response instanceof ErrorMessage) {
            controller.reportStatus(68);
            logger.error("");
            return;
        }

        if (response instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) response;
            if (fault.isSuccessful()) {
                controller.reportStatus(parameters);
            } else {
                controller.reportStatus(fault.getErrorCode());
                logger.error("" + fault.getErrorCode());
            }
        } else {
            controller.reportStatus(28);
            logger.error("");
        }
    }

}
