/*
 * Wraps the XML DOM node of one BTS SFP notification; the same node reference is kept and
 * returned.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import org.w3c.dom.Node;

/**
 * SFP data of one notification of the BTS.
 */
public class NotificationData {

    private final Node node;

    /**
     * @param node the notification's XML content
     */
    public NotificationData(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }
}
