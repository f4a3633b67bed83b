/*
 * Authentication with a RAML context: it reaches AuthScenario's package-private constructor and
 * requires the narrower AuthMethod listener, which AuthScenario accepts because it extends
 * AuthRequest.
 */
package com.nokia.em.bts.coreasset.scenario.authentication.auth;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.poseidon.frameworks.raml.RamlContext;

/**
 * The authentication request sent with a RAML context.
 */
public class RamlAuthScenario extends AuthScenario {

    public RamlAuthScenario(BtsConnection connection, AuthMethod listener, RamlContext context) {
        super(connection, listener, context);
    }
}
