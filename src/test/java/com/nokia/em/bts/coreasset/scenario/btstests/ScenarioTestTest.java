/*
 * Exercises the ScenarioTest flow the factory creates for test number 7. The flow is a create
 * request, a report of the creation, status and event callbacks to a BtsTestListener, and a final
 * report. The bridge and the listener both record into one Calls queue, so the expected lines
 * check the order across both interfaces. The creation reply is queued before start, and each
 * later reply is queued only after the previous callback has been seen.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.created;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.TestStatusMessage;
import com.nokia.em.bts.coreasset.message.TestEventMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCancelMessage;
import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

class ScenarioTestTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final ScenarioBridge bridge = calls.listener(ScenarioBridge.class);
    private final BtsTestListener listener = calls.listener(BtsTestListener.class);

    private ScenarioTest start(BtsMessage reply) {
        bts.queueReply(reply);
        // The argument 7 reappears in every callback as the test number, and -1 reappears in
        // onStatus and onEvent.
        ScenarioTest test = (ScenarioTest) new ScenarioFactory(bts).create(bridge, listener, 7, 1, -1, 2L, 0);
        test.start();
        return test;
    }

    private static TestStatusMessage status(boolean active) {
        // status(false) is reported as onStart and status(true) as onStatus. The values 1.5, 2.5,
        // true and 10 to 50 then show up in that order.
        return new TestStatusMessage(0, 1.5f, 2.5f, true, active, 10L, 20L, 30L, 40L, 50L);
    }

    @Test
    void reportsStatusAndEventsUntilStopped() throws Exception {
        ScenarioTest test = start(created(34));
        // The two spaces come from a first argument rendered as an empty string, followed by 7 and
        // 1.
        calls.expect("report  7 1");
        // stopped while no message is being handled: the stop's cancel goes before the result request
        assertTrue(test.stop());
        bts.queueReply(status(false));
        calls.expect("onStart 7");
        bts.queueReply(status(true));
        calls.expect("onStatus 7 -1 1.5 2.5 true 10 20 30 40 50");
        bts.queueReply(new TestEventMessage(0, Replies.NODE));
        // The event comes from an empty element with no getter overridden, so it is reported with
        // null and -1 values throughout.
        calls.expect("onEvent null 7 -1.0 -1 -1 -1 -1");
        bts.queueReply(new AssetTypeMessage(0, 39));
        // This line has a single space, unlike the creation report, because this call carries no
        // leading empty-string argument.
        calls.expect("report 7 2");
        // The cancel caused by the stop is the second message sent, ahead of AssetFlags.
        Class<?>[] sent = { BtsTestCreateMessage.class, ScenarioCancelMessage.class, AssetFlags.class };
        for (int i = 0; i < sent.length; i++) {
            assertTrue(sent[i].isInstance(bts.getSentMessages().get(i)), sent[i].getName());
        }
    }

    @Test
    void failedCreationsReportTheirCodes() throws Exception {
        start(new ErrorMessage(1));
        // The codes are 68 for an ErrorMessage, 6 for creation status 42, and 28 when there is no
        // reply at all.
        calls.expect("report  7 68");
        start(created(42));
        calls.expect("report  7 6");
        start(null);
        calls.expect("report  7 28");
    }

    @Test
    void offlineGives85() throws Exception {
        // Snapshot mode is a JVM-wide system property. It is cleared in finally so that other
        // tests see normal mode even when the expectation fails.
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            new ScenarioFactory(bts).create(bridge, listener, 7, 1, -1, 2L, 0).start();
            calls.expect("report  7 85");
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
