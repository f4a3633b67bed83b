/*
 * Fills in RequestScenario's hooks: the request to send, which reply counts as success, and where
 * success and errors go. Only a GetBtsInfoResponse counts as success and reaches the listener as
 * the info; error codes are passed on unchanged.
 */
package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for its info of a kind and hands the reply, a {@link GetBtsInfoResponse}, to the listener.
 */
public class BtsInfoScenario extends RequestScenario {

    private final BtsInfoType type;
    private final BtsInfoListener listener;

    public BtsInfoScenario(BtsConnection connection, BtsInfoType type, BtsInfoListener listener) {
        super(connection);
        this.type = type;
        this.listener = listener;
    }

    /**
     * The scenario id comes from the caller, and the kind is the one fixed at construction.
     */
    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new BtsInfoRequest(scenarioId, type);
    }

    /** Only the info is success: an accepted FaultMessage is an unexpected reply. */
    @Override
    protected boolean isSuccess(BtsMessage reply) {
        return reply instanceof GetBtsInfoResponse;
    }

    @Override
    protected void reportSuccess(BtsMessage reply) {
        listener.reportInfo((GetBtsInfoResponse) reply);
    }

    @Override
    protected void reportError(int errorCode) {
        listener.reportError(errorCode);
    }
}
