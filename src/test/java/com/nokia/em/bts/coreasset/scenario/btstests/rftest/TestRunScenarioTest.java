/*
 * Checks the test-run scenario. It sends one TestRunRequest carrying the mode and the joined test
 * cases, then tells the TestSettings listener either that the run succeeded or which code it
 * failed with. Each run queues one reply and starts a new scenario on the shared connection, and
 * snapshot mode must fail before anything is sent.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class TestRunScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final TestSettings settings = calls.listener(TestSettings.class);

    private void run(BtsMessage reply) {
        bts.queueReply(reply);
        // One case in SINGLE mode; only the queued reply differs between the failure cases.
        new ScenarioFactory(bts).create(settings, TestSettings.Mode.SINGLE, new TestCase("case1", null, -1, -1, "")).start();
    }

    @Test
    void runsTheTestCases() throws Exception {
        // An accepted FaultMessage is the reply that counts as success.
        bts.queueReply(new FaultMessage(1, true, 0, ""));
        new ScenarioFactory(bts).create(settings, TestSettings.Mode.CONTINUOUS,
                List.of(new TestCase("case1", null, -1, -1, ""), new TestCase("case2", null, 3, -1, ""))).start();
        calls.expect("succeeded");
        TestRunRequest request = (TestRunRequest) bts.getSentMessages().get(0);
        assertEquals(TestSettings.Mode.CONTINUOUS, request.mode);
        // case1, with -1, contributes only its name, while case2 contributes its name and 3,
        // giving "case1case23".
        assertEquals("case1case23", request.testCases);
    }

    @Test
    void failuresReportTheirCodes() throws Exception {
        // The codes are: a refused fault passes on its own code 12, an error reply gives 68, no
        // reply gives 87, and an unrecognized reply gives 28.
        run(new FaultMessage(1, false, 12, ""));
        calls.expect("failed 12");
        run(new ErrorMessage(2));
        calls.expect("failed 68");
        run(null);
        calls.expect("failed 87");
        run(new BtsMessage(4));
        calls.expect("failed 28");
    }

    @Test
    void offlineGives85() throws Exception {
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            new ScenarioFactory(bts).create(settings, TestSettings.Mode.SINGLE, List.<TestCase>of()).start();
            calls.expect("failed 85");
            // In snapshot mode, nothing at all is sent to the BTS.
            assertTrue(bts.getSentMessages().isEmpty());
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
