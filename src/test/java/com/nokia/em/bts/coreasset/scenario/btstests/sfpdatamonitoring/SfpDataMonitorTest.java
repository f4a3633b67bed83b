/*
 * Checks the SFP data monitor from start to stop. Start sends a ScenarioStartMessage and reports
 * started once the reply accepts it. Notifications pushed through the connection then reach the
 * ScenarioEventHandler as NotificationData, and stop sends a ScenarioStopMessage. A refused stop
 * reports its code and leaves notifications flowing. Failed starts and snapshot mode report their
 * codes through startStatus.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.message.NodeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStopMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class SfpDataMonitorTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final ScenarioEventHandler handler = calls.listener(ScenarioEventHandler.class);

    @Test
    void startsReceivesNotificationsAndStops() throws Exception {
        SfpDataMonitor monitor = (SfpDataMonitor) new ScenarioFactory(bts).create(handler);
        // The start reply is queued before start(), so it is already there when the start request
        // goes out.
        bts.queueReply(new FaultMessage(1, true, 0, ""));
        monitor.start();
        calls.expect("started");
        // notifyListeners pushes a message the monitor did not ask for, unlike queueReply, which
        // answers a request. The proxy records the handler's argument by its class name.
        bts.notifyListeners(new NodeMessage(0, sfp()));
        calls.expect("notificationReceived NotificationData");
        // The stop reply has to be queued before stop(), which must then return true for the
        // accepted reply.
        bts.queueReply(new FaultMessage(0, true, 0, ""));
        assertTrue(monitor.stop());
        calls.expect("stopped");
        assertTrue(bts.getSentMessages().get(0) instanceof ScenarioStartMessage);
        assertTrue(bts.getSentMessages().get(1) instanceof ScenarioStopMessage);
    }

    @Test
    void refusedStopKeepsTheNotificationsComing() throws Exception {
        SfpDataMonitor monitor = (SfpDataMonitor) new ScenarioFactory(bts).create(handler);
        bts.queueReply(new FaultMessage(1, true, 0, ""));
        monitor.start();
        calls.expect("started");
        // A refused stop with code 12; the return value of stop() is not checked here.
        bts.queueReply(new FaultMessage(0, false, 12, ""));
        monitor.stop();
        calls.expect("stopStatus 12");
        // Even after the refused stop, notifications still reach the handler.
        bts.notifyListeners(new NodeMessage(0, sfp()));
        calls.expect("notificationReceived NotificationData");
    }

    private static Element sfp() throws Exception {
        // Each call builds a new document with an empty element named sfp.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("sfp");
    }

    private void start(BtsMessage reply) {
        bts.queueReply(reply);
        new ScenarioFactory(bts).create(handler).start();
    }

    @Test
    void failedStartsReportTheirCodes() throws Exception {
        // The codes are 12 for a refused fault, 68 for an error reply and 28 for an unrecognized
        // reply, all on the same connection and Calls queue.
        start(new FaultMessage(1, false, 12, ""));
        calls.expect("startStatus 12");
        start(new ErrorMessage(2));
        calls.expect("startStatus 68");
        start(new BtsMessage(3));
        calls.expect("startStatus 28");
    }

    @Test
    void offlineGives85AndSendsNothing() throws Exception {
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            new ScenarioFactory(bts).create(handler).start();
            calls.expect("startStatus 85");
            // Snapshot mode must not send anything over the connection.
            assertEquals(0, bts.getSentMessages().size());
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
