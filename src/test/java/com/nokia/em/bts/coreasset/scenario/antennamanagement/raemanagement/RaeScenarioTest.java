/*
 * Exercises the RAE create, status and slot scenarios against a BTSConnectionImpl with queued
 * replies, recording every listener callback in one list. A single Recorder serves all listener
 * roles. run queues the replies, starts the scenario and waits on a one-shot latch, so each test
 * sees the first outcome the scenario reports. Outcomes are recorded as strings for success,
 * failure and fault, as the boxed int for errors, and as the message itself for a RAE config.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

import com.nokia.em.bts.coreasset.message.AntennaRaeMessage;
import com.nokia.em.bts.coreasset.message.AntennaStatusRequest;
import com.nokia.em.bts.coreasset.message.RaeCreateRequest;
import com.nokia.em.bts.coreasset.message.RaeConfigMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class RaeScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    /**
     * CopyOnWriteArrayList so adds and the returned list can be used from different threads; each
     * add comes before countDown, so it is visible once finished.await returns.
     */
    private final List<Object> events = new CopyOnWriteArrayList<Object>();
    /**
     * Counts one, so run returns after the first recorded event; later events would still land in
     * the list but are not waited for.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private final Recorder recorder = new Recorder();

    /** The RAE listeners. */
    private class Recorder implements RaeSlotKind, RaeSlotRequest, RaeSlotSet, AntennaResultHandler {
        public void onSuccess() {
            record("success");
        }

        public void onFailure(int code, String reason) {
            record("failure " + code + " " + reason);
        }

        public void onFault(int errorCode) {
            record("fault " + errorCode);
        }

        /**
         * The int is boxed to an Integer, which is why expected error lists are written as
         * List.of(87) rather than as strings.
         */
        public void onError(int errorCode) {
            record(errorCode);
        }

        public void onRaeConfig(RaeConfigMessage message) {
            record(message);
        }

        private void record(Object event) {
            events.add(event);
            finished.countDown();
        }
    }

    /**
     * Replies are queued before start, so they wait in order for the scenario's requests; a null
     * array element queues null as a reply.
     */
    private List<Object> run(Scenario scenario, BtsMessage... replies) throws InterruptedException {
        for (BtsMessage reply : replies) {
            bts.queueReply(reply);
        }
        scenario.start();
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        return events;
    }

    private static Node node() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("reply");
    }

    private static FaultMessage ok() {
        return new FaultMessage(1, true, 0, "");
    }

    /** The device's RAE outcome. */
    private static AntennaRaeMessage rae(final boolean failed) throws Exception {
        // The anonymous subclass fixes the code and target name; with failed set, code 37 and
        // target 'slot' are expected to surface as the failure line "failure 37 slot".
        return new AntennaRaeMessage(1, node()) {
            @Override
            public int getRaeCode() {
                return failed ? 37 : 36;
            }

            @Override
            public String getTargetName() {
                return "slot";
            }
        };
    }

    // RAE create

    private AntennaCreateScenario create() {
        // The cast to CreateScenarioListener picks the factory overload that builds an
        // AntennaCreateScenario.
        return (AntennaCreateScenario) new ScenarioFactory(bts).create((CreateScenarioListener) recorder, 4);
    }

    @Test
    void raeConfigurationIsCreated() throws Exception {
        assertEquals(List.of("success"), run(create(), ok(), rae(false)));
        assertTrue(bts.getSentMessages().get(0) instanceof RaeCreateRequest);
    }

    @Test
    void failedCreationGivesCodeAndReason() throws Exception {
        assertEquals(List.of("failure 37 slot"), run(create(), ok(), rae(true)));
    }

    @Test
    void refusedCreationGivesTheFault() throws Exception {
        assertEquals(List.of("fault 12"), run(create(), new FaultMessage(1, false, 12, "")));
    }

    @Test
    void creationWithoutReplyGives87() throws Exception {
        // The cast makes the varargs a one-element array holding null instead of a null array, so
        // exactly one null reply is queued and 87 is expected.
        assertEquals(List.of(87), run(create(), (BtsMessage) null));
    }

    // RAE status

    private AntennaStatusScenario status() {
        // The cast to AntennaResultHandler picks the overload that builds an
        // AntennaStatusScenario.
        return (AntennaStatusScenario) new ScenarioFactory(bts).create((AntennaResultHandler) recorder, 30);
    }

    @Test
    void raeStatusIsReported() throws Exception {
        RaeConfigMessage config = new RaeConfigMessage(1, node());
        assertEquals(List.of(config), run(status(), ok(), config));
        assertTrue(bts.getSentMessages().get(0) instanceof AntennaStatusRequest);
    }

    @Test
    void acceptedStatusWithoutDataGives28() throws Exception {
        // Here ok() and null form a two-element array, so no cast is needed: the accepted reply is
        // followed by a null one, and 28 is expected.
        assertEquals(List.of(28), run(status(), ok(), null));
    }

    @Test
    void statusWithoutReplyGives87() throws Exception {
        assertEquals(List.of(87), run(status(), (BtsMessage) null));
    }

    @Test
    void statusErrorMessageGives68() throws Exception {
        assertEquals(List.of(68), run(status(), new ErrorMessage(1)));
    }

    // RAE slots

    @Test
    void slotOperationsCarryTheirSlotModeAndFilters() throws Exception {
        RaeSlot slot = new RaeSlot();
        RaeSlotFilter from = new RaeSlotFilter("a");
        RaeSlotFilter to = new RaeSlotFilter("b");
        // The overload with a slot and two filters builds the slot scenario; the sent
        // RaeSlotMessage must carry 4 as configId and the very same slot and filter instances.
        assertEquals(List.of("success"), run(new ScenarioFactory(bts).create(recorder, 4, slot, from, to), ok(), rae(false)));
        RaeSlotMessage sent = (RaeSlotMessage) bts.getSentMessages().get(0);
        assertEquals(4, sent.configId);
        assertSame(slot, sent.slot);
        assertSame(from, sent.firstFilter);
        assertSame(to, sent.secondFilter);
    }

    @Test
    void slotOperationInModeReportsTheFailure() throws Exception {
        RaeSlotMode mode = new RaeSlotMode("m");
        assertEquals(List.of("failure 37 slot"),
                run(new ScenarioFactory(bts).create(recorder, 4, new RaeSlot(), mode), ok(), rae(true)));
        // With a mode instead of filters, the same mode instance must appear in the message's mode
        // field.
        assertSame(mode, ((RaeSlotMessage) bts.getSentMessages().get(0)).mode);
    }

    @Test
    void slotOperationErrorMessageGives68() throws Exception {
        // An ErrorMessage as the only reply gives 68 here, as it does for status.
        assertEquals(List.of(68), run(new ScenarioFactory(bts).create(recorder, 4, new RaeSlot()), new ErrorMessage(1)));
    }
}
