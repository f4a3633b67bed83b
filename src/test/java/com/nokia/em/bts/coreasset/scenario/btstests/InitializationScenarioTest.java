/*
 * Runs the initialization scenario, created by the factory for a TestController at level OFF,
 * against queued replies. It checks the controller callbacks and the messages the scenario sends.
 * Replies are queued in the order the scenario reads them, so each test lists the whole exchange
 * up front. Anonymous reply subclasses override getters to add markers to the same Calls queue,
 * which shows exactly when the scenario reads a value relative to its callbacks. One test also
 * stops the scenario from inside a getter and records the StateReporter phase at a later read.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.info;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.off;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.resultCode;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.status;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.EnableMessage;
import com.nokia.em.bts.coreasset.message.OffRequest;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.BtsTestResetMessage;
import com.nokia.em.bts.coreasset.message.StatusMessage;
import com.nokia.em.bts.coreasset.message.TargetRequest;
import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestLevel;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class InitializationScenarioTest {

    private final Calls calls = new Calls();
    private final TestController controller = calls.listener(TestController.class);

    /** The activation reply; records that the scenario read it. */
    private FaultMessage activation(boolean accepted) {
        // The third argument, 12, is the code a refused activation reports, which is why
        // setResettingError 12 is expected below.
        return new FaultMessage(0, accepted, 12, "") {
            public boolean isSuccessful() {
                // The marker is added before the value is returned, so it comes ahead of any
                // callback the scenario makes after reading it.
                calls.add("activation read");
                return super.isSuccessful();
            }
        };
    }

    /**
     * All replies go in before the scenario starts, and the scenario then takes them in this
     * order.
     */
    private InitializationScenario run(BTSConnectionImpl bts, BtsMessage... replies) {
        for (BtsMessage reply : replies) {
            bts.queueReply(reply);
        }
        InitializationScenario scenario = (InitializationScenario) new ScenarioFactory(bts).create(controller, TestLevel.OFF, "init");
        scenario.start();
        return scenario;
    }

    @Test
    void initializesResetsAndActivatesTheBts() throws Exception {
        BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
        // The sequence is: off result 36, info mapping parameter 427 to 5, result code 36, status
        // 52 then 53, then the accepted activation. The value 5 comes back as the scenario id
        // asserted below.
        InitializationScenario scenario = run(bts, off(36), info(Map.of(427L, 5L)), resultCode(36), status(52),
                status(53), activation(true));
        calls.expect("startInitializing");
        calls.expect("finishInitializing");
        calls.expect("startResetting");
        calls.expect("activation read");
        assertEquals(5, scenario.getScenarioId());
        // Only the first five positions are checked, by type and in order; the total count of sent
        // messages is not checked.
        Class<?>[] sent = { OffRequest.class, TargetRequest.class, TechLogRequest.class, BtsTestResetMessage.class,
                EnableMessage.class };
        for (int i = 0; i < sent.length; i++) {
            assertTrue(sent[i].isInstance(bts.getSentMessages().get(i)), sent[i].getName());
        }
    }

    @Test
    void failuresReportTheirCodes() throws Exception {
        // Each run gets a fresh connection, so replies left over from an earlier run cannot reach
        // the next scenario. The shared Calls queue makes the expectations follow run order.
        run(new BTSConnectionImpl(null, false), new ErrorMessage(1));
        calls.expect("startInitializing");
        // An ErrorMessage as the first reply is reported as 68.
        calls.expect("setInitializingError 68");
        run(new BTSConnectionImpl(null, false), off(37));
        calls.expect("startInitializing");
        // An off result other than 36 is passed on as the error code, here 37.
        calls.expect("setInitializingError 37");
        // Off succeeds, the info carries no parameters, and the null reply that follows ends with
        // 28.
        run(new BTSConnectionImpl(null, false), off(36), info(Map.of()), null);
        calls.expect("startInitializing");
        calls.expect("setInitializingError 28");
    }

    @Test
    void refusedActivationReportsItsCode() throws Exception {
        // Status 36 takes the place of 52 and 53, and the activation is refused, so its code 12 is
        // reported through setResettingError.
        run(new BTSConnectionImpl(null, false), off(36), info(Map.of(427L, 5L)), resultCode(36), status(36),
                activation(false), null);
        calls.expect("startInitializing");
        calls.expect("finishInitializing");
        calls.expect("startResetting");
        calls.expect("activation read");
        calls.expect("setResettingError 12");
    }

    @Test
    void pausingEndsTheWaitWhileTheBtsIsResetting() throws Exception {
        BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
        // Started with nothing queued, because the replies below refer to scenario and can only be
        // built after it exists.
        InitializationScenario scenario = run(bts);
        StatusMessage resetting = new StatusMessage(0, Replies.NODE) {
            public int getStatus() {
                // Stopping from inside getStatus pauses the scenario at the exact moment it reads
                // the resetting status 52.
                scenario.stop();
                return 52;
            }
        };
        ResultCodeMessage restored = new ResultCodeMessage(0, Replies.NODE) {
            public int getResultCode() {
                // Records the phase at the moment the result is read; after the stop above it must
                // be RESETTING_STOPPED.
                calls.add("restored in " + StateReporter.getInstance().getPhase());
                return 36;
            }
        };
        // The second off(36) and restored are queued after the stop, and they are expected to be
        // read while the phase is RESETTING_STOPPED.
        for (BtsMessage reply : new BtsMessage[] { off(36), info(Map.of(427L, 5L)), resultCode(36), resetting, off(36), restored }) {
            bts.queueReply(reply);
        }
        calls.expect("startInitializing");
        calls.expect("finishInitializing");
        calls.expect("startResetting");
        calls.expect("restored in RESETTING_STOPPED");
    }
}
