/*
 * Implements the RequestScenario hooks for authentication. Each request is an AuthMessage built
 * from the given scenario id and the stored context. Success or an error code is forwarded to the
 * AuthRequest listener without reading the reply.
 */
package com.nokia.em.bts.coreasset.scenario.authentication.auth;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.poseidon.frameworks.raml.RamlContext;

/**
 * Asks the BTS to authenticate and reports whether the BTS accepted.
 */
public class AuthScenario extends RequestScenario {

    private final AuthRequest listener;
    private final RamlContext context;

    public AuthScenario(BtsConnection connection, AuthRequest listener) {
        // Public callers always get a null context; only code in this package, such as
        // RamlAuthScenario, can supply one.
        this(connection, listener, null);
    }

    /** @param context the RAML context sent with the request, null for none */
    AuthScenario(BtsConnection connection, AuthRequest listener, RamlContext context) {
        super(connection);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new AuthMessage(scenarioId, context);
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
