/*
 * Checks the request scenario: it creates a test on the BTS, reports through a ScenarioBridge and,
 * once its timeout passes, asks for the result with an AssetFlags message. Each report line holds
 * a name, the site id and a code. Requests built by the factory show two spaces where the directly
 * constructed one shows its name 'test'.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.created;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

class BtsRequestScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final ScenarioBridge bridge = calls.listener(ScenarioBridge.class);

    /** With a timeout of one second: the timeout asks the BTS for the result. */
    private Scenario start(BtsMessage reply, int siteId) {
        bts.queueReply(reply);
        Scenario request = new ScenarioFactory(bts).create(bridge, siteId, 1, 1, 2L, 3L);
        request.start();
        return request;
    }

    @Test
    void createsTheRequestAndAsksForItsResultsOnTimeout() throws Exception {
        start(created(34), 9);
        calls.expect("report  9 1");
        // Each result reply is reported under the same site and in queue order: 58 must come out
        // as 10 and 39 as 2.
        bts.queueReply(new AssetTypeMessage(0, 58));
        calls.expect("report 9 10");
        bts.queueReply(new AssetTypeMessage(0, 39));
        calls.expect("report 9 2");
        assertTrue(bts.getSentMessages().get(0) instanceof BtsTestCreateMessage);
        // The creation goes out first and the result query second.
        assertTrue(bts.getSentMessages().get(1) instanceof AssetFlags);
    }

    @Test
    void errorThenNoReplyEndTheRequest() throws Exception {
        start(created(34), 8);
        calls.expect("report  8 1");
        // An ErrorMessage during polling gives 68 and does not end the request; the null reply
        // that follows ends it with 1.
        bts.queueReply(new ErrorMessage(0));
        calls.expect("report 8 68");
        bts.queueReply(null);
        calls.expect("report 8 1");
    }

    @Test
    void stopAfterTheBtsFellSilentReturns() throws Exception {
        Scenario request = start(created(34), 7);
        calls.expect("report  7 1");
        bts.queueReply(null);
        calls.expect("report 7 1");
        Thread.sleep(200); // the listener's clean-up meets the waiting start
        // stop must return true within 20 seconds; the preemptive timeout runs it on another
        // thread, so a hang fails the test instead of blocking it.
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(20), request::stop));
    }

    @Test
    void theRequestWithATimeoutInMinutesReportsItsSite() throws Exception {
        bts.queueReply(created(34));
        // The constructor taking a name and a final 5 is used directly, and its name appears in
        // the report.
        new BtsRequestScenario(bts, bridge, "test", 9, 5).start();
        calls.expect("report test 9 1");
    }

    @Test
    void failedCreationsReportTheirCodes() throws Exception {
        start(new ErrorMessage(1), 9);
        calls.expect("report  9 68");
        start(created(42), 9);
        calls.expect("report  9 6");
        start(new BtsMessage(1), 9);
        // A plain BtsMessage goes to reportError rather than to report, with 28.
        calls.expect("reportError 28");
    }

    @Test
    void offlineGives85() throws Exception {
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            new ScenarioFactory(bts).create(bridge, 9, 1, 0, 2L, 3L).start();
            calls.expect("report  9 85");
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
