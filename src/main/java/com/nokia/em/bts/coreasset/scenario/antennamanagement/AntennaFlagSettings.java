/*
 * Gives the RequestScenario base an AntennaFlagMessage built from the constructor's values for the
 * scenario id it supplies. The outcome is passed to AntennaSettings together with the antenna
 * index.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Switches an on/off setting of one antenna on the BTS.
 */
public class AntennaFlagSettings extends RequestScenario {

    private final AntennaSettings listener;
    private final int antennaIndex;
    private final boolean flag;
    private final BtsMessage.NodeType btsType;

    public AntennaFlagSettings(BtsConnection connection, AntennaSettings listener, int antennaIndex, boolean flag,
            BtsMessage.NodeType btsType) {
        super(connection);
        this.listener = listener;
        this.antennaIndex = antennaIndex;
        this.flag = flag;
        this.btsType = btsType;
    }

    /** The request runs to its reply: nothing is interrupted. */
    @Override
    public boolean stop() {
        return true;
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new AntennaFlagMessage(scenarioId, antennaIndex, flag, btsType);
    }

    @Override
    protected void reportSuccess(BtsMessage reply) {
        // The reply's content is not inspected, and any reply reaching this hook counts as done.
        listener.notifyDone(antennaIndex);
    }

    @Override
    protected void reportError(int errorCode) {
        // Failures go to notifyState, which takes the error code first and the index second.
        // notifyError is not used here.
        listener.notifyState(errorCode, antennaIndex);
    }
}
