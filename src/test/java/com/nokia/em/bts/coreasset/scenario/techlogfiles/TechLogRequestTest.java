/*
 * Tests the smaller tech log scenarios that exchange one or two messages with the BTS: upload,
 * filter, cancel, entry query and a status-reporting collection request. Each scenario reports
 * through a callback, a handler or a plain consumer, and all of them write to one results queue
 * that next() reads in order. Replies are queued on the connection before start and used in order,
 * so the loops can run several scenarios on one connection. node() and offline() are shared with
 * TechLogCollectionTest.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.message.ResponseMessage;
import com.nokia.em.bts.coreasset.message.ResultCodeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStopMessage;
import com.nokia.em.bts.coreasset.message.StatusResponse;
import com.nokia.em.bts.coreasset.message.StopScenarioRequest;
import com.nokia.em.bts.coreasset.message.TechLogFilesMessage;
import com.nokia.em.bts.coreasset.message.TechLogRequest;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.Message;

/**
 * Tech log requests answered by the stand-in BTS.
 */
class TechLogRequestTest {

    private final BTSConnectionImpl connection = new BTSConnectionImpl(null, false);
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

    /**
     * Entry lists are recorded by their size only.
     */
    private final BtsCallback callback = new BtsCallback() {
        public void reportStatus(int status) { results.add("status:" + status); }
        public void reportError(int errorCode) { results.add("error:" + errorCode); }
        public void reportRejection(List<ScenarioEntry> entries) { results.add("rejection:" + entries.size()); }
        public void reportFailure(List<ScenarioEntry> entries) { results.add("failure:" + entries.size()); }
        public void reportEntries(List<ScenarioEntry> entries) { results.add("entries:" + entries.size()); }
    };

    /**
     * Uses the same prefix style as the callback, so one queue serves both.
     */
    private final ScenarioResultHandler handler = new ScenarioResultHandler() {
        public void setResultCode(int resultCode) { results.add("result:" + resultCode); }
        public void setStatusCode(int statusCode) { results.add("status:" + statusCode); }
        public void setTechLogFiles(List<TechLogFile> files) { results.add("files:" + files.size()); }
    };

    /**
     * Returns null on timeout, so a missing report shows up as an assertEquals mismatch.
     */
    private Object next() throws InterruptedException {
        return results.poll(10, TimeUnit.SECONDS);
    }

    static Element node() throws Exception {
        // A bare element that gives response messages a node. The tests override the getters they
        // need instead of filling it.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("m");
    }

    /**
     * Runs the body with snapshot mode on and clears the property in finally. It cannot leak into
     * later tests even when an assertion fails.
     */
    static void offline(Executable run) throws Throwable {
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            run.execute();
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }

    @Test
    void uploadSendsTheRequestedItemsAndReportsTheResult() throws Exception {
        // The result code is overridden to 36, and the scenario hands it to the consumer
        // unchanged.
        connection.queueReply(new ResultCodeMessage(1, node()) {
            @Override
            public int getResultCode() {
                return 36;
            }
        });
        // The TRS node type given to the factory must reach the request's target field.
        new ScenarioFactory(connection, BtsMessage.NodeType.TRS).create(results::add, "mask", 3, Map.of(427L, 10L)).start();
        assertEquals(36, next());
        // the request's values have no getters: the stand-in BTS reads the node it is sent to
        Field target = TechLogRequest.class.getDeclaredField("target");
        // The check reads the field by name, so renaming target in TechLogRequest breaks this
        // test.
        target.setAccessible(true);
        assertEquals(BtsMessage.NodeType.TRS, target.get(connection.getSentMessages().get(0)));
    }

    @Test
    void filterSendsItsChannelsAndReportsTheResult() throws Exception {
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        // The cast selects the TechLogSource overload. An accepted reply is reported as 36, and
        // the request goes out as a ChannelRequest.
        new ScenarioFactory(connection).create((TechLogSource) results::add, "filter", List.of(1, 2)).start();
        assertEquals(36, next());
        assertInstanceOf(ChannelRequest.class, connection.getSentMessages().get(0));
    }

    @Test
    void filterReportsEightyFiveOfflineAndSendsNothing() throws Throwable {
        offline(() -> {
            // createB with no channel list reports 85 in snapshot mode, and the check below shows
            // it sends nothing.
            new ScenarioFactory(connection).createB(results::add, "filter").start();
            assertEquals(85, next());
        });
        assertTrue(connection.getSentMessages().isEmpty());
    }

    @Test
    void cancelStopsTheCollectionOnTheBts() throws Exception {
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        // Acceptance of the cancel is reported as status 36, and the message sent is a
        // ScenarioStopMessage.
        new ScenarioFactory(connection).create(callback).start();
        assertEquals("status:36", next());
        assertInstanceOf(ScenarioStopMessage.class, connection.getSentMessages().get(0));
    }

    @Test
    void cancelReportsTheCodeOfEachOtherReply() throws Exception {
        // Paired by index. A refusal reports its own code 5, an ErrorMessage 68, no reply 87 and a
        // plain Message 28.
        BtsMessage[] replies = {new FaultMessage(1, false, 5, "refused"), new ErrorMessage(2), null, new Message(4)};
        String[] expected = {"error:5", "error:68", "error:87", "error:28"};
        for (int i = 0; i < replies.length; i++) {
            connection.queueReply(replies[i]);
            new ScenarioFactory(connection).create(callback).start();
            assertEquals(expected[i], next());
        }
    }

    @Test
    void entryQueryReportsTheRequestedEntries() throws Exception {
        // the entry names the scenario looks for are hidden strings, empty at run time
        List<ScenarioEntry> entries = List.of(new ScenarioEntry(""));
        // There are three replies for three runs. The first two carry the same entry list, without
        // and with the error flag; the third names only other.
        connection.queueReply(response(entries, false));
        connection.queueReply(response(entries, true));
        connection.queueReply(response(List.of(new ScenarioEntry("other")), false));
        // Each run takes the next reply: the entries are reported, then rejected, and an unmatched
        // list gives error 28.
        for (String expected : new String[] {"entries:1", "rejection:1", "error:28"}) {
            new ScenarioFactory(connection).create(callback, List.of(new ScenarioEntry("log"))).start();
            assertEquals(expected, next());
        }
    }

    @Test
    void entryQueryReportsTheCodeOfOtherReplies() throws Throwable {
        // Paired by index. A refusal passes its code 7 through, an ErrorMessage gives 68 and a
        // plain Message 28.
        BtsMessage[] replies = {new FaultMessage(1, false, 7, ""), new ErrorMessage(2), new Message(3)};
        String[] expected = {"error:7", "error:68", "error:28"};
        for (int i = 0; i < replies.length; i++) {
            connection.queueReply(replies[i]);
            new ScenarioFactory(connection).create(callback, List.of(new ScenarioEntry("log"))).start();
            assertEquals(expected[i], next());
        }
        offline(() -> {
            // In snapshot mode with an empty entry list, the callback gets reportStatus with 85.
            new ScenarioFactory(connection).create(callback, List.<ScenarioEntry>of()).start();
            assertEquals("status:85", next());
        });
    }

    /**
     * A ResponseMessage whose entries and error flag are fixed by the test instead of read from
     * its node.
     */
    private ResponseMessage response(List<ScenarioEntry> entries, boolean error) throws Exception {
        return new ResponseMessage(1, node()) {
            @Override
            public List<ScenarioEntry> getEntries() {
                return entries;
            }

            @Override
            public boolean isError() {
                return error;
            }
        };
    }

    @Test
    void collectionRequestReportsCodesAndFilesUntilStopped() throws Exception {
        // One running scenario takes both replies: first the status response with result 36 and
        // status 5, then the file list.
        connection.queueReply(new StatusResponse(1, node()) {
            @Override
            public int getResultCode() {
                return 36;
            }

            @Override
            public int getStatusCode() {
                return 5;
            }
        });
        connection.queueReply(new TechLogFilesMessage(1, node()) {
            @Override
            public List<TechLogFile> getTechLogFiles() {
                // A single file, so the handler records files:1.
                return List.of(new TechLogFile("a.log", 1.0));
            }
        });
        TechLogStatusScenario scenario = (TechLogStatusScenario) new ScenarioFactory(connection).create(handler);
        scenario.start();
        assertEquals("result:36", next());
        assertEquals("status:5", next());
        assertEquals("files:1", next());
        // stop() sends a StopScenarioRequest, which follows the initial request as the second
        // message.
        scenario.stop();
        assertInstanceOf(StopScenarioRequest.class, connection.getSentMessages().get(1));
    }

    @Test
    void collectionRequestReportsTheCodeOfOtherReplies() throws Throwable {
        // Each failing reply is reported twice, as both result and status with the same code: 9
        // passes through, an ErrorMessage gives 68 and a plain Message 28.
        BtsMessage[] replies = {new FaultMessage(1, false, 9, ""), new ErrorMessage(2), new Message(3)};
        int[] expected = {9, 68, 28};
        for (int i = 0; i < replies.length; i++) {
            connection.queueReply(replies[i]);
            new ScenarioFactory(connection).create(handler).start();
            assertEquals("result:" + expected[i], next());
            assertEquals("status:" + expected[i], next());
        }
        offline(() -> {
            new ScenarioFactory(connection).create(handler).start();
            // In snapshot mode only the result report of 85 is checked.
            assertEquals("result:85", next());
        });
    }
}
