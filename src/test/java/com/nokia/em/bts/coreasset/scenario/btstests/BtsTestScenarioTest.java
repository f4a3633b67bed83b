/*
 * Checks the test scenario driven by a TestController. It sends a BtsTestCreateMessage, follows
 * the test through result and acknowledgment replies, then sends an OffRequest and a
 * TechLogRequest. Every run uses a new BTSConnectionImpl, so sent messages never mix across runs,
 * while the Calls record is shared within a test and read in order.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.ack;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.created;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.off;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.result;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.resultCode;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.OffRequest;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

class BtsTestScenarioTest {

    private final Calls calls = new Calls();
    private final TestController controller = calls.listener(TestController.class);

    private BTSConnectionImpl run(BtsMessage... replies) {
        BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
        for (BtsMessage reply : replies) {
            bts.queueReply(reply);
        }
        new ScenarioFactory(bts).create(controller, 5L, "label").start();
        return bts;
    }

    @Test
    void runsTheTestAndRestoresTheLevel() throws Exception {
        // result(3, "detail") and ack(4) must reach the controller unchanged, as
        // reportScenarioState 3 detail and completionReceived 4.
        BTSConnectionImpl bts = run(created(34), result(3, "detail"), ack(4), off(36), resultCode(36));
        calls.expect("reset");
        calls.expect("testingStarted");
        calls.expect("reportScenarioState 3 detail");
        calls.expect("completionReceived 4");
        calls.expect("testingCompleted");
        assertTrue(bts.getSentMessages().get(0) instanceof BtsTestCreateMessage);
        assertTrue(bts.getSentMessages().get(1) instanceof OffRequest);
        assertTrue(bts.getSentMessages().get(2) instanceof TechLogRequest);
    }

    @Test
    void failedStartsReportTheirCodes() throws Exception {
        // Each run first expects reset; then an ErrorMessage gives 68, created(27) passes on 27
        // itself and a plain BtsMessage gives 28.
        run(new ErrorMessage(1), null);
        calls.expect("reset");
        calls.expect("reportError 68");
        run(created(27), null);
        calls.expect("reset");
        calls.expect("reportError 27");
        run(new BtsMessage(1), null);
        calls.expect("reset");
        calls.expect("reportError 28");
    }

    @Test
    void noReplyDuringTheTestFailsItBeforeTheLevelIsRestored() throws Exception {
        // getResultCode records the StateReporter phase at the moment the scenario reads this
        // reply, so the test can show that the failure is reported before the level is restored.
        ResultCodeMessage restored = new ResultCodeMessage(0, Replies.NODE) {
            public int getResultCode() {
                calls.add("restored in " + StateReporter.getInstance().getPhase());
                return 36;
            }
        };
        // The null in second place is the reply missing during the test, and it must give
        // reportError 28.
        run(created(34), null, off(36), restored);
        calls.expect("reset");
        calls.expect("testingStarted");
        calls.expect("reportError 28");
        calls.expect("restored in TESTING_FAILED");
    }
}
