/*
 * Checks that the password-change scenario reports success on an accepted FaultMessage and sends a
 * PasswordChangeMessage carrying the old and new passwords exactly as they were given to the
 * factory.
 */
package com.nokia.em.bts.coreasset.scenario.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class AuthenticationScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();

    private void run(BtsMessage reply, String expected) throws InterruptedException {
        bts.queueReply(reply);
        // The two strings select the factory overload for this scenario; 'old' must end up as
        // password and 'new' as newPassword in the sent message.
        new ScenarioFactory(bts).create(calls.listener(AuthenticationType.class), "old", "new").start();
        calls.expect(expected);
    }

    @Test
    void passwordIsChanged() throws Exception {
        run(new FaultMessage(1, true, 0, ""), "reportSuccess");
        PasswordChangeMessage sent = (PasswordChangeMessage) bts.getSentMessages().get(0);
        assertEquals("old", sent.password);
        assertEquals("new", sent.newPassword);
    }
}
