/*
 * Runs the backhaul-parameter read and write scenarios against a BTSConnectionImpl with replies
 * queued in advance, and records the ScenarioConfig callbacks as strings that calls.expect checks.
 * The read path casts the factory result to BackhaulParamsScenario and cuts its retry delay to 1.
 * The write path passes the BackhaulParameters object, so ScenarioFactory picks the write
 * scenario. The two reportStatus overloads split a write's success, which gets the written object,
 * from its failure, which gets an int code. Snapshot mode is turned on for offline cases and
 * always cleared in finally.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

class BackhaulParamsTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    /**
     * Only the primary FQDN is set, so the write test can look for "ioms.example" in the sent
     * text.
     */
    private final BackhaulParameters params = new BackhaulParameters(
            Map.of(BackhaulParam.PRIMARY_IOMS_FQDN, "ioms.example"));
    private final ScenarioConfig config = new ScenarioConfig() {
        public void reportResult(BackhaulParameters result) {
            // A read result is reported as its primary FQDN and CMP server port, for example
            // "result ioms 8080" for paramsReply.
            calls.add("result " + result.getPrimaryIomsFqdn() + " " + result.getCmpServerPort());
        }

        public void reportError(int errorCode) {
            calls.add("error " + errorCode);
        }

        public void reportStatus(BackhaulParameters written) {
            // The identity check shows the write reports back the same object it was given.
            calls.add(written == params ? "written" : "written other");
        }

        public void reportStatus(int errorCode) {
            calls.add("status " + errorCode);
        }
    };

    private void read(boolean retry, String expected, BtsMessage... replies) throws InterruptedException {
        for (BtsMessage reply : replies)
            bts.queueReply(reply);
        // The boolean form of create returns the read scenario, and that is the only form this
        // cast holds for.
        BackhaulParamsScenario scenario = (BackhaulParamsScenario) new ScenarioFactory(bts).create(config, retry);
        scenario.setRetryDelay(1);
        scenario.start();
        calls.expect(expected);
    }

    private void write(BtsMessage reply, String expected) throws InterruptedException {
        bts.queueReply(reply);
        new ScenarioFactory(bts).create(config, params).start();
        calls.expect(expected);
    }

    private static ConfigNodeMessage paramsReply() throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("params");
        // appendChild returns the new element, so each text value is set on the child rather than
        // on the root.
        root.appendChild(doc.createElement(BackhaulParam.PRIMARY_IOMS_FQDN.getNodeName())).setTextContent("ioms");
        root.appendChild(doc.createElement(BackhaulParam.CMP_SERVER_PORT.getNodeName())).setTextContent("8080");
        return new ConfigNodeMessage(2, root);
    }

    @Test
    void paramsAreReadAfterABusyReply() throws Exception {
        // The first reply is treated as busy and retried, so two requests go out; the second,
        // index 1, is a ScenarioRequestMessage, and it gets the params reply.
        read(true, "result ioms 8080", new ErrorMessage(1), paramsReply());
        assertEquals(2, bts.getSentMessages().size());
        assertTrue(bts.getSentMessages().get(1) instanceof ScenarioRequestMessage);
    }

    @Test
    void readFailures() throws Exception {
        // Without retry an ErrorMessage ends the read with 68; an accepting FaultMessage carries
        // no parameters and gives 28; an offline run with nothing queued gives 85.
        read(false, "error 68", new ErrorMessage(1));
        read(false, "error 28", new FaultMessage(2, true, 0, ""));
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            read(false, "error 85");
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }

    @Test
    void paramsAreWritten() throws Exception {
        write(new FaultMessage(1, true, 0, ""), "written");
        // The first sent message carries the parameters as text, including the value set in
        // params.
        assertTrue(((BackhaulParamsMessage) bts.getSentMessages().get(0)).getText().contains("ioms.example"));
    }

    @Test
    void writeFailures() throws Exception {
        // A refused FaultMessage reports its own code, 12; an ErrorMessage gives 68; a queued
        // null, meaning no reply, gives 28; snapshot mode gives 85.
        write(new FaultMessage(1, false, 12, ""), "status 12");
        write(new ErrorMessage(2), "status 68");
        write(null, "status 28");
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            write(null, "status 85");
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
