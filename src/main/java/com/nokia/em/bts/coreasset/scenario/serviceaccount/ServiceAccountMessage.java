/*
 * Wraps the service account options with the scenario id the base message is built with; the
 * options object is kept as given.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request on the service account, with its options.
 */
class ServiceAccountMessage extends BtsMessage {
    final ServiceAccountOptions options;

    ServiceAccountMessage(int scenarioId, ServiceAccountOptions options) {
        super(scenarioId);
        this.options = options;
    }
}
