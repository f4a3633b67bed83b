/*
 * Implements the RequestScenario hooks for a BTS check. Each request is a BtsCheckRequest with the
 * given scenario id and the node type fixed at construction, so repeated requests all target the
 * same node type. Success maps to the listener's succeeded and errors to failed with the same
 * code; the reply content is not used.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for a check and reports whether it was accepted.
 */
public class BtsCheckScenario extends RequestScenario {

    private final BtsCheckType listener;

    private final BtsMessage.NodeType nodeType;

    public BtsCheckScenario(BtsConnection connection, BtsCheckType listener, BtsMessage.NodeType nodeType) {
        super(connection);
        this.listener = listener;
        this.nodeType = nodeType;
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new BtsCheckRequest(scenarioId, nodeType);
    }

    @Override
    protected void reportSuccess(BtsMessage reply) {
        listener.succeeded();
    }

    @Override
    protected void reportError(int errorCode) {
        listener.failed(errorCode);
    }
}
