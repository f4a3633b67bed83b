/*
 * Runs the configuration-parameter read and send scenarios against a BTSConnectionImpl whose
 * replies are queued before the scenario starts. Every controller callback becomes a string in
 * Calls, and calls.expect compares it with the expected text. Reads go through read(), which
 * queues replies, asks ScenarioFactory for the retrying form and cuts the retry delay to 1 ms.
 * Sends go through send(), which queues one reply and passes the parameter set. Snapshot mode is
 * set by a system property that each test clears in a finally block, so it never spills into other
 * tests.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class ConfigurationParamsTest {

    /**
     * The connection is per test instance, so sent messages pile up across the several read or
     * send calls inside one test method, which the counts in readFailures depend on.
     */
    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    /**
     * The security status is put in deliberately, so the send test can show that it is dropped
     * from the payload.
     */
    private final ConfigParamSet params = new ConfigParamSet(Map.of(
            ConfigParam.PORT_NETWORK_ACCESS_CLIENT_ENABLED, "true",
            ConfigParam.PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS, "secured"));
    private final ScenarioController controller = new ScenarioController() {
        public void reportSendSuccess(ConfigParamSet sent) {
            // The identity check shows the scenario reports the very set it was given rather than
            // a rebuilt one.
            calls.add(sent == params ? "sendSuccess" : "sendSuccess other");
        }

        public void reportSendError(int errorCode) {
            calls.add("sendError " + errorCode);
        }

        public void reportReceivedParams(ConfigParamSet received) {
            // Only client-enabled and the EAP guard timer are reported, matching the two children
            // paramsReply fills in, giving "received true 30".
            calls.add("received " + received.getClientEnabled() + " " + received.getEapGuardTimer());
        }

        public void reportReceiveError(int errorCode) {
            calls.add("receiveError " + errorCode);
        }
    };

    /**
     * All replies must be queued before start, because each request the scenario sends takes the
     * next queued reply; the cast holds only for the boolean form of create.
     */
    private void read(boolean retry, String expected, BtsMessage... replies) throws InterruptedException {
        for (BtsMessage reply : replies)
            bts.queueReply(reply);
        RetryingScenario scenario = (RetryingScenario) new ScenarioFactory(bts).create(controller, retry);
        // A 1 ms delay keeps the busy-retry tests fast.
        scenario.setRetryDelayMs(1);
        scenario.start();
        calls.expect(expected);
    }

    private void send(BtsMessage reply, String expected) throws InterruptedException {
        bts.queueReply(reply);
        // Passing the ConfigParamSet instead of a boolean selects the send scenario.
        new ScenarioFactory(bts).create(controller, params).start();
        calls.expect(expected);
    }

    private static NodeMessage paramsReply() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("params");
        for (ConfigParam param : new ConfigParam[] { ConfigParam.PORT_NETWORK_ACCESS_CLIENT_ENABLED,
                ConfigParam.PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER }) {
            Element child = doc.createElement(param.getNodeName());
            // Client-enabled gets "true" and the guard timer gets "30", which is the text the read
            // test expects back.
            child.setTextContent(param == ConfigParam.PORT_NETWORK_ACCESS_CLIENT_ENABLED ? "true" : "30");
            root.appendChild(child);
        }
        return new NodeMessage(2, root);
    }

    @Test
    void paramsAreReadAfterBusyReplies() throws Exception {
        // The ErrorMessage reply is treated as busy; with retry on, the request is sent again and
        // answered by the params reply, so two messages are sent.
        read(true, "received true 30", new ErrorMessage(1), paramsReply());
        assertEquals(2, bts.getSentMessages().size());
        assertTrue(bts.getSentMessages().get(0) instanceof ConfigurationParamsMessage);
    }

    @Test
    void readFailures() throws Exception {
        ErrorMessage busy = new ErrorMessage(1);
        // Four busy replies with retry on end in error 68 after four sends, so retrying stops
        // after the fourth request.
        read(true, "receiveError 68", busy, busy, busy, busy);
        assertEquals(4, bts.getSentMessages().size());
        // Without retry a single error reply ends the read at once with 68; the count goes from 4
        // to 5 because this connection also holds the previous run's messages.
        read(false, "receiveError 68", new ErrorMessage(2));
        assertEquals(5, bts.getSentMessages().size());
        // An accepting FaultMessage carries no parameters, and the read reports 28.
        read(false, "receiveError 28", new FaultMessage(3, true, 0, ""));
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            // In snapshot mode no reply is queued, and the read fails with 85 instead.
            read(false, "receiveError 85");
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }

    @Test
    void paramsAreSentWithoutTheSecurityStatus() throws Exception {
        send(new FaultMessage(1, true, 0, ""), "sendSuccess");
        // The first sent message is the request, and its text holds the client-enabled value
        // "true" but not "secured".
        String payload = ((ConfigRequestMessage) bts.getSentMessages().get(0)).getText();
        assertTrue(payload.contains("true"));
        assertFalse(payload.contains("secured"));
    }

    @Test
    void sendFailures() throws Exception {
        // A refused FaultMessage passes its own code, 12, through to reportSendError.
        send(new FaultMessage(1, false, 12, ""), "sendError 12");
        send(new ErrorMessage(2), "sendError 68");
        // A queued null stands for no reply and gives 28.
        send(null, "sendError 28");
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            send(null, "sendError 85");
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
