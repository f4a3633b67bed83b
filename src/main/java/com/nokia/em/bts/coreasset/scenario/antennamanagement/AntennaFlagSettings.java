package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Switches an on/off setting of one antenna on the BTS.
 */
public class AntennaFlagSettings implements Scenario {

    private final BtsConnection connection;
    private final AntennaSettings listener;
    private final int antennaIndex;
    private final boolean flag;
    private final BtsMessage.NodeType btsType;
    private final Logger logger = Logger.getLogger(getClass());
    boolean started = false;
    int scenarioId;

    public AntennaFlagSettings(BtsConnection connection, AntennaSettings listener, int antennaIndex, boolean flag,
            BtsMessage.NodeType btsType) {
        this.connection = connection;
        this.listener = listener;
        this.antennaIndex = antennaIndex;
        this.flag = flag;
        this.btsType = btsType;
    }

    @Override
    public void start() {
        if (started)
            throw new IllegalStateException("scenario already started");

        started = true;

        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return runScenario();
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
        return true;
    }

    Object runScenario() {
        if (CoreAssetHelper.isOfflineMode()) {
            listener.notifyState(85, antennaIndex);
            return true;
        }

        scenarioId = connection.createScenario();
        connection.sendToBTS(new AntennaFlagMessage(scenarioId, antennaIndex, flag, btsType));
        BtsMessage response = connection.receiveFromBTS(scenarioId, 60000);

        if (response instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) response;
            if (fault.isSuccessful()) {
                listener.notifyDone(antennaIndex);
            } else {
                logger.debug("flag setting refused: " + fault.getErrorCode());
                listener.notifyState(fault.getErrorCode(), antennaIndex);
            }
        } else if (response instanceof ErrorMessage) {
            listener.notifyState(68, antennaIndex);
        } else if (response == null) {
            listener.notifyState(87, antennaIndex);
        } else {
            logger.debug("unexpected reply: " + response.getClass());
            listener.notifyState(28, antennaIndex);
        }
        return true;
    }
}
