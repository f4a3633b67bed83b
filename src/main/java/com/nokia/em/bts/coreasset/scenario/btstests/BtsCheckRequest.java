/*
 * Check request message: the scenario id goes to BtsMessage, and the node type is kept as given in
 * a package-visible field.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of a BTS check.
 */
public class BtsCheckRequest extends BtsMessage {

    final BtsMessage.NodeType nodeType;

    public BtsCheckRequest(int scenarioId, BtsMessage.NodeType nodeType) {
        super(scenarioId);
        this.nodeType = nodeType;
    }
}
