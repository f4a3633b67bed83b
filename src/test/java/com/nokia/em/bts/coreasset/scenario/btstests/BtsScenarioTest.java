/*
 * Checks the reset-and-enable scenario created with Boolean.TRUE. It sends a BtsTestResetMessage,
 * reports status replies and finishes with an EnableMessage, retrying after a refused fault.
 * Replies are queued before start, so the scenario meets them in queue order.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.EnableMessage;
import com.nokia.em.bts.coreasset.message.BtsTestResetMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class BtsScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final ScenarioListener listener = new ScenarioListener() {
        public void succeeded() {
            calls.add("succeeded");
        }

        public void failed(int code) {
            calls.add("failed " + code);
        }

        public void reportStatus(int status) {
            calls.add("reportStatus " + status);
        }
    };

    private void run(BtsMessage... replies) {
        for (BtsMessage reply : replies) {
            bts.queueReply(reply);
        }
        new ScenarioFactory(bts).create(listener, Boolean.TRUE).start();
    }

    @Test
    void resetsAndEnablesTheBtsRetryingARefusal() throws Exception {
        // Five replies but only three sent messages, so the status replies are used without a
        // request of their own; the expected calls list 52 once, then 51, before succeeded.
        run(status(52), status(52), status(51), new FaultMessage(3, false, 12, ""), new FaultMessage(4, true, 0, ""));
        calls.expect("reportStatus 52");
        calls.expect("reportStatus 51");
        calls.expect("succeeded");
        assertTrue(bts.getSentMessages().get(0) instanceof BtsTestResetMessage);
        assertEquals(3, bts.getSentMessages().size());
        assertTrue(bts.getSentMessages().get(2) instanceof EnableMessage);
    }

    @Test
    void failuresReportTheirCodes() throws Exception {
        run(new ErrorMessage(1));
        calls.expect("failed 68");
        run(new BtsMessage(1));
        calls.expect("failed 28");
        // A status of 40 must fail with 37, and a status of 51 followed by a plain BtsMessage with
        // 30, unlike the 28 a plain BtsMessage gives as the first reply.
        run(status(40));
        calls.expect("failed 37");
        run(status(51), new BtsMessage(2));
        calls.expect("failed 30");
    }

    @Test
    void offlineGives85() throws Exception {
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            // No replies are queued; in snapshot mode the scenario must fail with 85 and send
            // nothing.
            run();
            calls.expect("failed 85");
            assertTrue(bts.getSentMessages().isEmpty());
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
