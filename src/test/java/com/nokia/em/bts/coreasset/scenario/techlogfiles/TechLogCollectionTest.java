/*
 * Tests the tech log collection scenarios end to end. The BTS's file area is a temporary directory
 * served by a FileTransferServer from the connection's own factory, and FileListMessage replies
 * point the scenario at it. Every outcome, from the FileTransferService callbacks and from the
 * ReceiverHandle that receives each fetched file, lands on one results queue in order. The
 * overriding sendToBTS copies outgoing messages to a queue, so sent() can wait for messages sent
 * after the callbacks. Collection to a local path, the file session and the settings-based
 * parallel collection are covered.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.StopScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;

/**
 * Tech log files fetched from the stand-in BTS's FTP area.
 */
class TechLogCollectionTest {

    /**
     * JUnit makes a fresh directory per test: bts/ is served, and local/ is where the local-path
     * collection saves its files.
     */
    @TempDir
    Path dir;

    private final BlockingQueue<BtsMessage> sentMessages = new LinkedBlockingQueue<BtsMessage>();
    /**
     * Subclassed so that every message also goes onto a blocking queue that sent() can wait on.
     * super still records it for getSentMessages().
     */
    private final BTSConnectionImpl connection = new BTSConnectionImpl(null, false) {
        @Override
        public boolean sendToBTS(BtsMessage message) {
            sentMessages.add(message);
            return super.sendToBTS(message);
        }
    };
    private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
    /**
     * Reads the delivered file at once, so the assertion sees its text. Read errors come back as
     * text rather than as thrown exceptions.
     */
    private final ReceiverHandle handle = (name, file) -> results.add("file:" + read(file));
    private final FileTransferService service = new FileTransferService() {
        public void fail(int errorCode) { results.add("fail:" + errorCode); }
        public void transferStarted() { results.add("started"); }
        public void transferCompleted(String filePath) { results.add("completed"); }
    };
    private FileTransferServer ftpArea;

    @BeforeEach
    void serveTheBtsFiles() throws Exception {
        Files.createDirectories(dir.resolve("bts"));
        Files.writeString(dir.resolve("bts/log.txt"), "tech log");
        // Order matters here. The file exists before the server is prepared over bts/, and info()
        // later reads this server's port and credentials.
        ftpArea = connection.getFileTransferFactory().createFileTransfer();
        ftpArea.prepare(new FileTransferAdapter(), dir.resolve("bts").toString());
    }

    @AfterEach
    void stopServing() {
        // Stops the server after each test, so every test serves from its own directory.
        ftpArea.stop();
    }

    /**
     * Builds transfer info pointing at the test server, in the form a FileListMessage carries it.
     */
    private FileTransferInfo info(String name) {
        FileTransferInfo info = new FileTransferInfo("127.0.0.1", ftpArea.getPort(), ftpArea.getUser(),
                ftpArea.getPassword().toCharArray());
        info.setFileName(name);
        return info;
    }

    private static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (Exception e) {
            return e.toString();
        }
    }

    /**
     * Returns null on timeout instead of failing, so a missing callback shows up as an
     * assertEquals mismatch.
     */
    private String next() throws InterruptedException {
        return results.poll(20, TimeUnit.SECONDS);
    }

    /** Waits for the first sent message of the type. */
    private BtsMessage sent(Class<?> type) throws InterruptedException {
        // Messages of other types are taken off the queue and dropped, so later calls only see
        // what was sent after the match. Returns null once five seconds pass with nothing sent.
        for (BtsMessage message = sentMessages.poll(5, TimeUnit.SECONDS); message != null;
                message = sentMessages.poll(5, TimeUnit.SECONDS)) {
            if (type.isInstance(message)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Remote path remote, local directory dir/local, and log.txt requested. notifyBts is passed
     * straight through; true is used where stop() must send a StopScenarioMessage.
     */
    private TechLogScenario collection(boolean notifyBts) {
        return (TechLogScenario) new ScenarioFactory(connection).create(handle, service, "remote",
                dir.resolve("local").toString(), false, List.of("log.txt"), notifyBts);
    }

    @Test
    void collectionToLocalPathFetchesTheListedFiles() throws Exception {
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        // An acceptance, then a file list with status 36 naming log.txt on the served directory.
        connection.queueReply(new FileListMessage(1, 36, List.of(info("log.txt")), true));
        collection(false).start();
        assertEquals("started", next());
        // The handle gets the file's text before completed is reported.
        assertEquals("file:tech log", next());
        assertEquals("completed", next());
        // The fetched file is also saved under the local path.
        assertEquals("tech log", Files.readString(dir.resolve("local/log.txt")));
        // The second message sent is a CommandMessage.
        assertInstanceOf(CommandMessage.class, connection.getSentMessages().get(1));
        // The acknowledgement result is 0 when the file was taken.
        assertEquals(0, ((CabinetSelectMessage) sent(CabinetSelectMessage.class)).getResult());
    }

    @Test
    void collectionToLocalPathAcknowledgesAMissingFileAsNotTaken() throws Exception {
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        // The listed file does not exist in the served directory.
        connection.queueReply(new FileListMessage(1, 36, List.of(info("missing.txt")), true));
        collection(false).start();
        assertEquals("started", next());
        // There is no file callback, yet the run still completes.
        assertEquals("completed", next());
        // The acknowledgement result for the missing file is 37.
        assertEquals(37, ((CabinetSelectMessage) sent(CabinetSelectMessage.class)).getResult());
    }

    @Test
    void collectionToLocalPathReportsARefusalAndStopsOnTheBts() throws Exception {
        // A refusal before collection starts is reported with its own code 5.
        connection.queueReply(new FaultMessage(1, false, 5, ""));
        collection(false).start();
        assertEquals("fail:5", next());
        // Replies are used in order, so the second scenario gets this acceptance.
        connection.queueReply(new FaultMessage(2, true, 0, ""));
        TechLogScenario scenario = collection(true);
        scenario.start();
        assertEquals("started", next());
        scenario.stop();
        // sent() skips earlier messages until the StopScenarioMessage that stop() sends.
        assertInstanceOf(StopScenarioMessage.class, sent(StopScenarioMessage.class));
    }

    @Test
    void collectionToLocalPathFailsOnTheSecondTimeoutInARow() throws Exception {
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        TechLogScenario scenario = collection(false);
        scenario.start();
        assertEquals("started", next());
        // The timer listener is called by hand instead of waiting for real timeouts. This is the
        // first timeout.
        scenario.timerListener.actionPerformed(null);
        connection.queueReply(new FileListMessage(1, 36, List.of(info("missing.txt")), false));
        // Waits for the CabinetSelectMessage, which shows the file list reply was handled.
        sent(CabinetSelectMessage.class);
        // The file list came in between, so this timeout reports nothing. results.poll() has no
        // wait, which expects any report to happen inside actionPerformed itself.
        scenario.timerListener.actionPerformed(null);
        assertNull(results.poll());
        scenario.timerListener.actionPerformed(null);
        // The next timeout in a row reports fail:68.
        assertEquals("fail:68", results.poll());
    }

    @Test
    void fileSessionHandsTheFetchedFilesOn() throws Exception {
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        connection.queueReply(new FileListMessage(1, 36, List.of(info("log.txt")), true));
        // File session with log path logPath, archive name tl.zip and no pending messages. These
        // are the same values the settings object below returns.
        new ScenarioFactory(connection).create(handle, service, "logPath", "tl.zip", List.of(), true).start();
        assertEquals("started", next());
        assertEquals("file:tech log", next());
        assertEquals(0, ((CabinetSelectMessage) sent(CabinetSelectMessage.class)).getResult());
    }

    @Test
    void fileSessionReportsTheCodeOfOtherReplies() throws Exception {
        // Paired by index. A refusal keeps its code 5, an ErrorMessage gives 68, and an accepted
        // request whose file list has status 41 reports 41.
        BtsMessage[][] replies = {{new FaultMessage(1, false, 5, "")}, {new ErrorMessage(2)},
            {new FaultMessage(3, true, 0, ""), new FileListMessage(3, 41, List.of(), true)}};
        String[] expected = {"fail:5", "fail:68", "fail:41"};
        for (int i = 0; i < replies.length; i++) {
            for (BtsMessage reply : replies[i]) {
                connection.queueReply(reply);
            }
            new ScenarioFactory(connection).create(handle, service, "logPath", "tl.zip", List.of(), true).start();
            assertEquals(expected[i], next());
        }
    }

    /**
     * Settings shared by the parallel-collection and createB tests. They carry the same handle,
     * service, path and names as the file-session calls.
     */
    private final ScenarioSettings settings = new ScenarioSettings() {
        public ReceiverHandle getHandler() { return handle; }
        public FileTransferService getTransferService() { return service; }
        public String getLogPath() { return "logPath"; }
        public String getFileName() { return "tl.zip"; }
        public List<String> getPendingMessages() { return List.of(); }
        public List<String> getFileNames() { return List.of("log.txt"); }
        public boolean isEnabled() { return true; }
    };

    @Test
    void parallelCollectionHandsTheFetchedFilesOn() throws Exception {
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        connection.queueReply(new FileListMessage(1, 36, List.of(info("log.txt")), true));
        // The predicate here answers true for every name and id. The archive test passes one that
        // answers false.
        new ScenarioFactory(connection).create(settings, (name, id) -> true).start();
        assertEquals("started", next());
        assertEquals("file:tech log", next());
        assertEquals(0, ((CabinetSelectMessage) sent(CabinetSelectMessage.class)).getResult());
    }

    @Test
    void parallelCollectionUnpacksAnArchiveWithASubfolder() throws Exception {
        // Builds logs.zip with a folder entry and a log.txt inside that folder.
        String folder = dir.getFileName() + "/";
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("bts/logs.zip")))) {
            zip.putNextEntry(new ZipEntry(folder));
            zip.putNextEntry(new ZipEntry(folder + "log.txt"));
            zip.write("tech log".getBytes());
        }
        connection.queueReply(new FaultMessage(1, true, 0, ""));
        connection.queueReply(new FileListMessage(1, 36, List.of(info("logs.zip")), true));
        // Even with a predicate answering false, the text of log.txt inside the archive still
        // reaches the handle.
        new ScenarioFactory(connection).create(settings, (name, id) -> false).start();
        assertEquals("started", next());
        assertEquals("file:tech log", next());
    }

    @Test
    void parallelCollectionReportsARefusalAndIsOfflineGated() throws Throwable {
        connection.queueReply(new FaultMessage(1, false, 5, ""));
        // createB with the same settings passes a refusal's code 5 through.
        new ScenarioFactory(connection).createB(settings).start();
        assertEquals("fail:5", next());
        // Reuses the offline helper from TechLogRequestTest, which sets the snapshot-mode property
        // and always clears it afterwards.
        TechLogRequestTest.offline(() -> {
            new ScenarioFactory(connection).createB(settings).start();
            assertEquals("fail:85", next());
        });
        // Only the refused request was sent; the snapshot-mode run sent nothing.
        assertEquals(1, connection.getSentMessages().size());
    }
}
