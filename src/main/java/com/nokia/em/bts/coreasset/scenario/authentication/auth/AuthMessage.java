/*
 * Authentication request message: the scenario id goes to BtsMessage, and the RAML context is kept
 * as is. The context is null when the message is built through AuthScenario's public constructor.
 */
package com.nokia.em.bts.coreasset.scenario.authentication.auth;

import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.poseidon.frameworks.raml.RamlContext;

/**
 * Authentication request, with its RAML context if it has one.
 */
class AuthMessage extends BtsMessage {
    final RamlContext context;

    AuthMessage(int scenarioId, RamlContext context) {
        super(scenarioId);
        this.context = context;
    }
}
