/*
 * Runs the remote test scenario the factory builds for a StepController recorder and a label, and
 * checks that prepare comes first, then finish or reportError. The connection subclass releases a
 * latch on deleteScenario, so the success test can confirm that the scenario is removed
 * afterwards. Status 0x22 finishes, 0x67 reports 0 and an ErrorMessage reports 1. With no reply
 * the outcome depends on whether bts.start has run: before it the run finishes, after it the run
 * reports 2.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

class RemoteTestTest {

    private final CountDownLatch deleted = new CountDownLatch(1);
    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
        @Override
        public synchronized void deleteScenario(int scenarioId) {
            // super runs first so the deletion is complete when the latch releases the test.
            super.deleteScenario(scenarioId);
            deleted.countDown();
        }
    };
    private final Calls calls = new Calls();

    private void run(BtsMessage reply, String expected) throws InterruptedException {
        bts.queueReply(reply);
        new ScenarioFactory(bts).create(calls.listener(StepController.class), "label").start();
        calls.expect("prepare");
        calls.expect(expected);
    }

    /** The BTS's answer with the given status (-1: unknown, what a parsed answer has). */
    private static ScenarioCreatedMessage created(int status) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("c");
        return new ScenarioCreatedMessage(1, root) {
            @Override
            public int getStatus() {
                return status;
            }
        };
    }

    @Test
    void remoteTestIsCreatedAndFinished() throws Exception {
        run(created(0x22), "finish");
        assertTrue(bts.getSentMessages().get(0) instanceof BtsTestCreateMessage);
        // Deletion is awaited separately, with a longer bound than the callbacks get.
        assertTrue(deleted.await(20, TimeUnit.SECONDS));
    }

    @Test
    void failuresGiveTheirCodes() throws Exception {
        run(created(0x67), "reportError 0");
        run(new ErrorMessage(2), "reportError 1");
        run(null, "finish"); // no reply, link down
        // Starting the connection changes the outcome of the same null reply from finish to
        // reportError 2.
        bts.start();
        run(null, "reportError 2");
    }
}
