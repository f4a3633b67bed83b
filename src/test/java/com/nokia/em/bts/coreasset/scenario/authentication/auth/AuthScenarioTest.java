/*
 * Checks both authentication overloads of the factory. The first takes only an AuthRequest
 * listener, and its sent AuthMessage has a null context. The second takes an AuthMethod listener
 * and a RamlContext, which must reach the message as the very same instance. Both answer an
 * accepted FaultMessage with reportSuccess.
 */
package com.nokia.em.bts.coreasset.scenario.authentication.auth;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.poseidon.frameworks.raml.RamlContext;

class AuthScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();

    private void run(BtsMessage reply, String expected) throws InterruptedException {
        bts.queueReply(reply);
        new ScenarioFactory(bts).create(calls.listener(AuthRequest.class)).start();
        calls.expect(expected);
    }

    @Test
    void authenticationIsAccepted() throws Exception {
        run(new FaultMessage(1, true, 0, ""), "reportSuccess");
        assertNull(((AuthMessage) bts.getSentMessages().get(0)).context);
    }

    @Test
    void authenticationWithRamlContextIsAccepted() throws Exception {
        RamlContext context = new RamlContext();
        bts.queueReply(new FaultMessage(1, true, 0, ""));
        // This test queues its reply and starts the scenario itself, because run only builds the
        // AuthRequest overload.
        new ScenarioFactory(bts).create(calls.listener(AuthMethod.class), context).start();
        calls.expect("reportSuccess");
        // assertSame, not assertEquals: the message must hold the caller's context object itself.
        assertSame(context, ((AuthMessage) bts.getSentMessages().get(0)).context);
    }
}
