package com.nokia.em.bts.coreasset.scenario.btstests;

import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.ack;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.progress;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.message.ScenarioAckMessage2;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;

class BtsWaitScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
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
        assertEquals(1, bts.getSentMessages().size());
        assertTrue(bts.getSentMessages().get(0) instanceof ScenarioAckMessage2);
    }

    @Test
    void resultBeforeTheAckEndsTheTest() throws Exception {
        start();
        bts.queueReply(new AssetTypeMessage(0, 39));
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
}
