/*
 * Tests the commissioning scenario that ScenarioFactory.create(CommissioningListener) builds, by
 * driving it with queued BTS replies and recording what it sends and what its listener hears. The
 * subclassed connection writes the class name of each sent message, and a marker for each scenario
 * deletion, into btsLog. The listener appends events and counts down a latch, and run waits on
 * that latch. A test that expects several events replaces the latch before it calls run. The cases
 * are an accepted request whose file list is fetched from a local FTP server, a refusal, an
 * unexpected reply, and snapshot mode.
 */
package com.nokia.em.bts.coreasset.scenario.commissioning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ConfigResponseMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class CommissioningScenarioTest {

    @TempDir
    Path ftpArea;

    /** Sent messages and deleted scenarios, in order. */
    private final List<String> btsLog = new CopyOnWriteArrayList<String>();
    /**
     * Both overrides log first and then delegate to super, so the connection's own sent-message
     * list and queued replies work as usual. Because "deleted" is logged before super runs, it
     * marks the point where deletion began.
     */
    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
        @Override
        public boolean sendToBTS(BtsMessage message) {
            btsLog.add(message.getClass().getSimpleName());
            return super.sendToBTS(message);
        }

        @Override
        public synchronized void deleteScenario(int scenarioId) {
            btsLog.add("deleted");
            super.deleteScenario(scenarioId);
        }
    };
    private final List<String> events = new CopyOnWriteArrayList<String>();
    /**
     * This field is not final because a test that expects N listener events swaps in a latch of N
     * before calling run. Since record counts down once per event, run returns only after N events
     * or after 20 seconds.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private final CommissioningListener listener = new CommissioningListener() {
        public void onMessage(String message) {
            record("message " + message);
        }

        public void onFileFailed(String fileName) {
            record("failed " + fileName);
        }

        public void onFileError(String objectId, String fileName) {
            record("error " + fileName);
        }

        public void onError(int errorCode) {
            record("code " + errorCode);
        }

        public void onComplete() {
            record("complete");
        }
    };

    /**
     * The event is appended before the countdown, so once await returns the list already holds
     * every counted event.
     */
    private void record(String event) {
        events.add(event);
        latch.countDown();
    }

    @AfterEach
    void forgetTheSession() {
        // The session info is static on ScenarioFactory, and the commissioning run sets it, as the
        // FTP test's port assertion shows. Clearing it after each test stops it from leaking into
        // the next one.
        ScenarioFactory.setSessionInfo(null);
    }

    /**
     * Replies are queued before start so that they are waiting when the scenario asks. The shared
     * events list itself is returned, not a copy.
     */
    private List<String> run(BtsMessage... replies) throws InterruptedException {
        for (BtsMessage reply : replies) {
            bts.queueReply(reply);
        }
        new ScenarioFactory(bts).create(listener).start();
        // The test fails here if the latch has not reached zero within 20 seconds.
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        return events;
    }

    @Test
    void fetchesEachFileOverFtpAndReportsItsOutcome() throws Exception {
        Files.writeString(ftpArea.resolve("a.xml"), "<a/>");
        FileTransferServer area = new FileTransferServer();
        area.prepare(new FileTransferAdapter(), ftpArea.toString());
        try {
            FileTransferInfo present = new FileTransferInfo("127.0.0.1", area.getPort(), area.getUser(),
                    area.getPassword().toCharArray());
            present.setFileName("a.xml");
            FileTransferInfo missing = new FileTransferInfo("127.0.0.1", area.getPort(), area.getUser(),
                    area.getPassword().toCharArray());
            missing.setFileName("b.xml");
            // Three events are expected: one for each listed file, plus completion.
            latch = new CountDownLatch(3);

            // The accepting FaultMessage answers the request. The ConfigResponseMessage then
            // carries 42 and the two file entries: a.xml exists in the served folder and b.xml
            // does not.
            run(new FaultMessage(1, true, 0, ""), new ConfigResponseMessage(1, 42, List.of(present, missing)));

            // The events are compared as a set, so their order is not asserted. Only the file that
            // is present gives "message", and the missing one gives "failed".
            assertEquals(Set.of("complete", "message a.xml", "failed b.xml"), Set.copyOf(events));
            // One CabinetSelectMessage is sent for each listed file, whether or not that file
            // could be fetched, and the scenario is deleted last.
            assertEquals(List.of("CreateScenarioMessage", "CabinetSelectMessage", "CabinetSelectMessage", "deleted"),
                    btsLog);
            // The 42 carried by the ConfigResponseMessage becomes the connection's BTS id.
            assertEquals(42, bts.getBTSId());
            assertEquals(area.getPort(), ScenarioFactory.getSessionInfo().getPort());
        } finally {
            area.stop();
        }
    }

    @Test
    void refusalReportsItsReason() throws Exception {
        // The refusal's text "busy" is passed on unchanged as the listener message, and its code
        // 12 is not reported.
        assertEquals(List.of("message busy"), run(new FaultMessage(1, false, 12, "busy")));
    }

    @Test
    void otherReplyGives28() throws Exception {
        // A reply that is neither a FaultMessage nor a file list ends the run with code 28 alone.
        assertEquals(List.of("code 28"), run(new ErrorMessage(1)));
    }

    @Test
    void offlineGives85() throws Exception {
        // Snapshot mode is set and no reply is queued. The scenario reports 85, and the check
        // after the finally block proves it sent nothing.
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            assertEquals(List.of("code 85"), run());
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
        assertTrue(bts.getSentMessages().isEmpty());
    }
}
