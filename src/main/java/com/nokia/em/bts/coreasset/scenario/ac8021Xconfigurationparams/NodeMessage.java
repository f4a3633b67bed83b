/*
 * Pairs a DOM node with a scenario id; the id goes to BaseMessage and the node is stored and
 * returned as given.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.rp.master.message.BaseMessage;

import org.w3c.dom.Node;

public class NodeMessage extends BaseMessage {

    private Node node;

    public NodeMessage(int scenarioId, Node node) {
        super(scenarioId);
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

}
