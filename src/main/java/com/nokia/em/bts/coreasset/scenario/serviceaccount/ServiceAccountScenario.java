/*
 * Sends the service account options to the BTS through the generic request scenario. createRequest
 * wraps the stored options in a ServiceAccountMessage under the given scenario id. The success and
 * error hooks forward straight to the ServiceAccountType listener, and the error code is passed on
 * unchanged.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends the service account options to the BTS and reports whether the BTS accepted them.
 */
public class ServiceAccountScenario extends RequestScenario {

    private final ServiceAccountType listener;
    private final ServiceAccountOptions options;

    public ServiceAccountScenario(BtsConnection connection, ServiceAccountType listener,
            ServiceAccountOptions options) {
        super(connection);
        this.listener = listener;
        this.options = options;
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new ServiceAccountMessage(scenarioId, options);
    }

    @Override
    protected void reportSuccess(BtsMessage reply) {
        listener.reportSuccess();
    }

    @Override
    protected void reportError(int errorCode) {
        listener.reportError(errorCode);
    }
}
