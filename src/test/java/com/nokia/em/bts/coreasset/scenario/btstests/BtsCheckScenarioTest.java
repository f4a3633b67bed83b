/*
 * Checks the BTS check scenario. A factory built with a node type sends a BtsCheckRequest carrying
 * that type, and an accepted FaultMessage gives succeeded. Failure replies give failed with a
 * code. One listener and one connection serve all runs in a test, so the expect calls must follow
 * the order of the runs.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class BtsCheckScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final BtsCheckType listener = calls.listener(BtsCheckType.class);

    private void run(BtsMessage reply) {
        bts.queueReply(reply);
        // The NodeType.TRS factory overload is used here; the offline test uses the one without a
        // node type.
        new ScenarioFactory(bts, NodeType.TRS).create(listener).start();
    }

    @Test
    void checksTheBts() throws Exception {
        run(new FaultMessage(1, true, 0, ""));
        calls.expect("succeeded");
        assertEquals(NodeType.TRS, ((BtsCheckRequest) bts.getSentMessages().get(0)).nodeType);
    }

    @Test
    void failuresReportTheirCodes() throws Exception {
        run(new FaultMessage(1, false, 12, ""));
        calls.expect("failed 12");
        run(new ErrorMessage(2));
        calls.expect("failed 68");
        run(null);
        calls.expect("failed 87");
        // A plain BtsMessage, neither a fault nor an error, must give 28.
        run(new BtsMessage(4));
        calls.expect("failed 28");
    }

    @Test
    void offlineGives85() throws Exception {
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            new ScenarioFactory(bts).create(listener).start();
            calls.expect("failed 85");
            // In snapshot mode nothing may be sent at all.
            assertTrue(bts.getSentMessages().isEmpty());
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
