/*
 * Runs the service-account scenario on a BTSConnectionImpl with one queued reply. It then checks
 * both the listener call that results and the message that was sent.
 */
package com.nokia.em.bts.coreasset.scenario.serviceaccount;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class ServiceAccountScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final ServiceAccountOptions options = new ServiceAccountOptions("service", "secret");

    /**
     * Queues the reply before starting, so the scenario finds it when it reads its answer. It then
     * has Calls check that the listener method named by expected was called.
     */
    private void run(BtsMessage reply, String expected) throws InterruptedException {
        bts.queueReply(reply);
        new ScenarioFactory(bts).create(calls.listener(ServiceAccountType.class), options).start();
        calls.expect(expected);
    }

    @Test
    void serviceAccountOptionsAreAccepted() throws Exception {
        run(new FaultMessage(1, true, 0, ""), "reportSuccess");
        // assertSame checks identity, so the sent ServiceAccountMessage must hold this very
        // options instance.
        assertSame(options, ((ServiceAccountMessage) bts.getSentMessages().get(0)).options);
    }
}
