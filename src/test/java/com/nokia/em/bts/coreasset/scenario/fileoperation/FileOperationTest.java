/*
 * Tests two kinds of file-operation scenario from ScenarioFactory. The first is created with an
 * OperationListener and a list of file names, and it ends on the first reply. The second is
 * created with a FileOperationType and numbers, and it reports progress values until a settings
 * reply gives its ending. Listener callbacks push strings into one blocking queue, which next
 * reads in order. offline runs a block with the snapshot-mode property set and always clears it
 * afterwards; FileTransferTest reuses it.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.message.CoreAssetSettingsMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetValueMessage;
import com.nokia.em.bts.coreasset.message.CreateScenarioMessage;
import com.nokia.em.bts.coreasset.message.FileOperationRequest;
import com.nokia.em.bts.coreasset.message.ScenarioAckMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.Message;

/**
 * File operations answered by the stand-in BTS.
 */
class FileOperationTest {

    /**
     * One connection serves every run within a test. Replies queued in a loop go to the successive
     * scenarios, and getSentMessages keeps accumulating across those runs.
     */
    private final BTSConnectionImpl connection = new BTSConnectionImpl(null, false);
    private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();

    private final OperationListener kind = new OperationListener() {
        public void onComplete() { results.add("complete"); }
        public void onMessage(String reason) { results.add("message:" + reason); }
        public void onError(int errorCode) { results.add("error:" + errorCode); }
    };

    private final FileOperationType type = new FileOperationType() {
        public void reportProgress(double progress) { results.add("progress:" + progress); }
        public void reportFinalState(int stateCode, String label) { results.add("final:" + stateCode + label); }
        public void reportResult(int resultCode, int stateCode, String label) {
            results.add("result:" + resultCode + "," + stateCode + label);
        }
    };

    /**
     * poll returns null after 10 seconds, so a missing event fails as a mismatch against null
     * instead of hanging the test.
     */
    private String next() throws InterruptedException {
        return results.poll(10, TimeUnit.SECONDS);
    }

    /**
     * The property is JVM-wide, so clearing it in finally keeps a failed assertion from leaving
     * later tests in snapshot mode.
     */
    static void offline(Executable run) throws Throwable {
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            run.execute();
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }

    /**
     * Builds a new empty element named "m", because the message constructors used below need a
     * node.
     */
    private static Element node() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("m");
    }

    @Test
    void fileOperationCompletesWhenTheBtsAcceptsIt() throws Exception {
        // An accepting FaultMessage alone is enough for completion. The request sent for it is a
        // FileOperationRequest.
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        new ScenarioFactory(connection).create(kind, List.of("a.txt")).start();
        assertEquals("complete", next());
        assertInstanceOf(FileOperationRequest.class, connection.getSentMessages().get(0));
    }

    @Test
    void fileOperationReportsRefusalsAndOtherReplies() throws Throwable {
        // Each reply is paired by index with an outcome. The refusal passes on its reason, an
        // ErrorMessage gives 68, and both a plain Message and no reply (null) give 28.
        BtsMessage[] replies = {new FaultMessage(1, false, 3, "busy"), new ErrorMessage(2), new Message(3), null};
        String[] expected = {"message:busy", "error:68", "error:28", "error:28"};
        for (int i = 0; i < replies.length; i++) {
            connection.queueReply(replies[i]);
            new ScenarioFactory(connection).create(kind, List.of("a.txt")).start();
            assertEquals(expected[i], next());
        }
        // Snapshot mode is tried last, with no reply queued, and it reports 85.
        offline(() -> {
            new ScenarioFactory(connection).create(kind, List.of("a.txt")).start();
            assertEquals("error:85", next());
        });
    }

    /**
     * Builds a settings reply whose mode selects the ending: 36 leads to reportFinalState, as in
     * the progress test, and 41 leads to reportResult with 41 as the result code. Both carry state
     * 7 and label "done".
     */
    private CoreAssetSettingsMessage settings(int mode) throws Exception {
        return new CoreAssetSettingsMessage(1, node()) {
            @Override
            public int getModeCode() {
                return mode;
            }

            @Override
            public int getStateCode() {
                return 7;
            }

            @Override
            public String getLabel() {
                return "done";
            }
        };
    }

    @Test
    void fileOperationWithProgressFollowsTheBtsToTheFinalState() throws Exception {
        // The run consumes an acknowledgement, then a value of 50.0 reported as progress, then
        // settings with mode 36. Those settings end the run with "final:7done", which is the state
        // and the label joined together.
        connection.queueReply(new ScenarioAckMessage(1));
        connection.queueReply(new CoreAssetValueMessage(1, node()) {
            @Override
            public double getNumericValue() {
                return 50.0;
            }
        });
        connection.queueReply(settings(36));
        new ScenarioFactory(connection).create(type, 2, 3L).start();
        assertEquals("progress:50.0", next());
        assertEquals("final:7done", next());
        // The first message this scenario sends is a CreateScenarioMessage, not a
        // FileOperationRequest.
        assertInstanceOf(CreateScenarioMessage.class, connection.getSentMessages().get(0));
    }

    @Test
    void fileOperationWithProgressReportsOtherEndings() throws Throwable {
        BtsMessage[] replies = {settings(41), new ErrorMessage(2), new Message(3)};
        // Each string is the result code, then a comma, then the state and label joined with no
        // separator. Only the settings reply supplies state 7 and "done".
        String[] expected = {"result:41,7done", "result:68,94", "result:28,-1"};
        for (int i = 0; i < replies.length; i++) {
            connection.queueReply(replies[i]);
            new ScenarioFactory(connection).create(type, 2, 3L).start();
            assertEquals(expected[i], next());
        }
        // silence: the timeout interrupts the scenario
        new ScenarioFactory(connection).create(type, 2, 3L, 100L).start();
        // Silence gives the same report as an ErrorMessage reply.
        assertEquals("result:68,94", next());
        offline(() -> {
            new ScenarioFactory(connection).create(type, 2, 3L).start();
            assertEquals("result:85,-1", next());
        });
        // Four messages were sent: three by the loop's runs and one by the timed-out run. The
        // offline run adds none.
        assertEquals(4, connection.getSentMessages().size());
    }
}
