/*
 * Checks the remote self-test scenario the factory builds from RemoteSelfTestOptions. The options
 * supply a NodeList of tests and forward reportDone and reportError to a Calls recorder, and the
 * test then expects the named call. One run uses a document with a single step element. Two use an
 * empty node list with RemoteTest.verbose set, once through the scenario and once through
 * SelfTestParameter.toXml directly. verbose is static, so each test resets it in finally.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class RemoteSelfTestScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();

    private void run(BtsMessage reply, String expected) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        // The step element is the only child of the document element, so the list passed on holds
        // one node.
        doc.appendChild(doc.createElement("scenario")).appendChild(doc.createElement("step"));
        run(doc.getDocumentElement().getChildNodes(), reply, expected);
    }

    private void run(NodeList tests, BtsMessage reply, String expected) throws Exception {
        // The recorder from Calls logs reportDone and reportError, and the anonymous options add
        // getTests to supply the list.
        RemoteSelfTestOptions recorder = calls.listener(RemoteSelfTestOptions.class);
        RemoteSelfTestOptions options = new RemoteSelfTestOptions() {
            public NodeList getTests() {
                return tests;
            }

            public void reportDone() {
                recorder.reportDone();
            }

            public void reportError(int errorCode) {
                recorder.reportError(errorCode);
            }
        };
        bts.queueReply(reply);
        new ScenarioFactory(bts).create(options).start();
        calls.expect(expected);
    }

    @Test
    void selfTestsAreSentAndAccepted() throws Exception {
        run(new FaultMessage(1, true, 0, ""), "reportDone");
        RemoteSelfTestMessage sent = (RemoteSelfTestMessage) bts.getSentMessages().get(0);
        // The test checks that the sent message carries scenario id 1.
        assertEquals(1, sent.getScenarioId());
    }

    private static NodeList none() throws Exception {
        // The child list of a fresh element with no children is an empty NodeList, the case both
        // verbose tests cover.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("none").getChildNodes();
    }

    @Test
    void verboseRunWithNoTestsIsSent() throws Exception {
        RemoteTest.verbose = true;
        try {
            run(none(), new FaultMessage(1, true, 0, ""), "reportDone");
        } finally {
            RemoteTest.verbose = false;
        }
    }

    @Test
    void verboseParameterWithNoItemsIsWritten() throws Exception {
        RemoteTest.verbose = true;
        try {
            NodeList none = none();
            // The test passes only if toXml completes without throwing while verbose is on and
            // there are no items.
            assertDoesNotThrow(() -> new SelfTestParameter(none).toXml());
        } finally {
            RemoteTest.verbose = false;
        }
    }
}
