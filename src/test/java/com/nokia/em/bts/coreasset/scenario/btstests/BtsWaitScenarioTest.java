/*
 * Drives the BTS wait scenario and ScenarioTestRunner against a connection whose replies the test
 * queues. It checks the bridge callbacks in order through a recording Calls listener. Each test
 * queues one reply, then waits for the matching callback before queuing the next, so every step
 * sees only the reply meant for it. The connection also keeps what the scenario sent, which shows
 * whether an acknowledgement went back to the BTS.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.ack;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.progress;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.message.BtsTestAckMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;

class BtsWaitScenarioTest {

    /**
     * JUnit makes a new test instance per test method, so queued replies and sent messages never
     * carry over from one test to the next.
     */
    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    /**
     * Every bridge callback becomes one line in calls, for example "reportProgress 40".
     */
    private final ScenarioBridge bridge = calls.listener(ScenarioBridge.class);

    private void start() {
        new ScenarioFactory(bts).create(bridge, new BtsScenarioTask("test", bts.createScenario(), true)).start();
    }

    @Test
    void followsTheRunningTest() throws Exception {
        start();
        bts.queueReply(progress(40));
        calls.expect("reportProgress 40");
        bts.queueReply(ack(3));
        calls.expect("reportResult 3");
        bts.queueReply(new CoreAssetMessage(0, 41));
        calls.expect("reportError 5");
        // Exactly one message goes out over the whole flow, and it is the test acknowledgement.
        assertEquals(1, bts.getSentMessages().size());
        assertTrue(bts.getSentMessages().get(0) instanceof BtsTestAckMessage);
    }

    @Test
    void resultBeforeTheAckEndsTheTest() throws Exception {
        start();
        bts.queueReply(new AssetTypeMessage(0, 39));
        // A result that arrives before any ack is reported directly as 2, and nothing is sent
        // back, as the last assertion checks.
        calls.expect("reportResult 2");
        bts.queueReply(ack(3));
        calls.expect("reportResult 3");
        assertTrue(bts.getSentMessages().isEmpty());
    }

    @Test
    void unknownReplyGives28() throws Exception {
        start();
        bts.queueReply(new BtsMessage(0));
        calls.expect("reportError 28");
    }

    private ScenarioTestRunner runner(BtsMessage reply) {
        // The reply is queued only after start(), so the runner is already running before any
        // reply is available.
        ScenarioTestRunner runner = new ScenarioTestRunner(bts, bridge, bts.createScenario(), "test", Integer.MAX_VALUE, 0);
        runner.start();
        bts.queueReply(reply);
        return runner;
    }

    @Test
    void sendScenarioDataReturnsAResultThatCameBeforeIt() throws Exception {
        ScenarioTestRunner runner = runner(new AssetTypeMessage(0, 34));
        calls.expect("reportResult 1");
        // assertTimeoutPreemptively runs the call on another thread and fails after 20 seconds, so
        // a hang shows up as a failure rather than a stuck build. Here the call must return true.
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> runner.sendScenarioData("data")));
    }

    @Test
    void sendScenarioDataReturnsWhenTheBtsFallsSilent() throws Exception {
        // A null reply models a BTS that answers nothing, and sendScenarioData must then return
        // false within the limit.
        ScenarioTestRunner runner = runner(null);
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(20), () -> runner.sendScenarioData("data")));
    }
}
