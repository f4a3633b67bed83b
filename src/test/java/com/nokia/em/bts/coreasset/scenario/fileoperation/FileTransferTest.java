/*
 * Tests file-transfer scenarios against a connection whose file-transfer factory serves a
 * temporary "bts" folder over FTP. The cases cover downloads that fetch listed files into a target
 * folder, the codes reported for replies other than a usable file list, asking again after an
 * empty list, and a hand-over job. ScenarioListener and ResultListener calls become strings in one
 * blocking queue, which next reads in order with a 20-second wait. The setup before each test
 * writes bts/a.txt and starts the server, and the teardown after each test stops it.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;
import com.nokia.em.bts.rp.master.message.Message;

/**
 * Files fetched from, and handed over to, the stand-in BTS.
 */
class FileTransferTest {

    @TempDir
    Path dir;

    private final BTSConnectionImpl connection = new BTSConnectionImpl(null, false);
    private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
    /**
     * This is created anew before each test from the connection's own factory, so the port and
     * credentials that info puts into file entries belong to the running server.
     */
    private FileTransferServer ftpArea;

    private final ScenarioListener target = new ScenarioListener() {
        public void reportProgress(int progress) {
            // Progress 100 is dropped, so the only progress values recorded are the ones the tests
            // compare with codes such as 68 or 85.
            if (progress != 100) {
                results.add("progress:" + progress);
            }
        }
        public void fileStarted(String filePath) { results.add("started:" + filePath); }
        public void fileDone(String filePath) { results.add("done:" + filePath); }
        public void fileFailed(String logicalName, String filePath) { results.add("failed:" + filePath); }
        public void fileFailedWithResult(String logicalName, String filePath, int resultCode) {
            results.add("failed:" + filePath + "," + resultCode);
        }
        public void transfersStarted() { results.add("transfers"); }
    };

    private final ResultListener listener = new ResultListener() {
        public void reportStatus(int resultCode, int detailCode, String detailText) {
            results.add("status:" + resultCode);
        }
        public void reportCompleted(String filePath, int detailCode, String detailText) {
            results.add("completed:" + filePath);
        }
    };

    @BeforeEach
    void serveTheBtsFiles() throws Exception {
        Files.createDirectories(dir.resolve("bts"));
        Files.createDirectories(dir.resolve("target"));
        Files.writeString(dir.resolve("bts/a.txt"), "file a");
        ftpArea = connection.getFileTransferFactory().createFileTransfer();
        ftpArea.prepare(new FileTransferAdapter(), dir.resolve("bts").toString());
    }

    @AfterEach
    void stopServing() {
        ftpArea.stop();
    }

    /**
     * Builds a file entry as the BTS would list it. It names the local server and its credentials,
     * and it uses the path for the logical name as well.
     */
    private FileTransferInfo info(String path) {
        FileTransferInfo info = new FileTransferInfo("127.0.0.1", ftpArea.getPort(), ftpArea.getUser(),
                ftpArea.getPassword().toCharArray());
        info.setPath(path);
        info.setAttributes("r");
        info.setType("log");
        info.setLogicalName(path.toCharArray());
        return info;
    }

    private String next() throws InterruptedException {
        return results.poll(20, TimeUnit.SECONDS);
    }

    @Test
    void downloadFetchesTheListedFilesIntoTheTargetFolder() throws Exception {
        // The file list names a.txt on the local server. The null queued after it means the
        // scenario gets no further reply.
        connection.queueReply(new FileListMessage(1, 36, List.of(info("a.txt")), true));
        connection.queueReply(null);
        // The cast keeps the concrete scenario, so the same instance can be started a second time
        // further down.
        FileTransferScenario scenario = (FileTransferScenario) new ScenarioFactory(connection).create(target, "a.txt",
                dir.resolve("target").toFile());
        scenario.start();
        assertEquals("started:a.txt", next());
        assertEquals("done:a.txt", next());
        assertEquals("transfers", next());
        // The content written into bts/a.txt arrived in the target folder under the same name.
        assertEquals("file a", Files.readString(dir.resolve("target/a.txt")));
        assertInstanceOf(CommandMessage.class, connection.getSentMessages().get(0));
        assertInstanceOf(CabinetSelectMessage.class, connection.getSentMessages().get(1));
        // once it has ended, the scenario starts again
        connection.queueReply(new ErrorMessage(2));
        // start throws IllegalStateException while the previous run has not yet ended. The loop
        // retries until start is accepted, and the test fails if that takes more than 5 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            while (!startsAgain(scenario)) {
                Thread.onSpinWait();
            }
        });
        assertEquals("progress:68", next());
    }

    /**
     * Turns the rejected start into false so that the spin loop can try again.
     */
    private static boolean startsAgain(FileTransferScenario scenario) {
        try {
            scenario.start();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Test
    void downloadNamesTheRightFilesAfterAMissingOne() throws Exception {
        // missing.txt does not exist in the served folder, so it is reported as failed. a.txt is
        // still fetched after it and reported under its own path, not under the name of the
        // earlier entry.
        connection.queueReply(new FileListMessage(1, 36, List.of(info("missing.txt"), info("a.txt")), true));
        connection.queueReply(null);
        new ScenarioFactory(connection).create(target, 121).start();
        assertEquals("failed:missing.txt", next());
        assertEquals("started:a.txt", next());
        assertEquals("done:a.txt", next());
        assertEquals("transfers", next());
    }

    @Test
    void downloadReportsTheCodeOfOtherReplies() throws Throwable {
        // An ErrorMessage gives 68, no reply gives 87, and an empty list carrying 36 gives 66. All
        // three arrive through reportProgress.
        BtsMessage[] replies = {new ErrorMessage(1), null, new FileListMessage(3, 36, List.of(), true)};
        String[] expected = {"progress:68", "progress:87", "progress:66"};
        for (int i = 0; i < replies.length; i++) {
            connection.queueReply(replies[i]);
            new ScenarioFactory(connection).create(target, 121).start();
            assertEquals(expected[i], next());
        }
        // The plain Message case runs after connection.start() and reports 28, and then snapshot
        // mode reports 85.
        connection.start();
        connection.queueReply(new Message(4));
        new ScenarioFactory(connection).create(target, 121).start();
        assertEquals("progress:28", next());
        FileOperationTest.offline(() -> {
            new ScenarioFactory(connection).create(target, 121).start();
            assertEquals("progress:85", next());
        });
    }

    @Test
    void emptyListWithTheRetryCodeIsAskedForAgainAtOnceWhenTheDelayIsZero() throws Exception {
        // Both replies are empty lists carrying 27. With the last factory argument set to 0, the
        // second request goes out without waiting, and after the second empty list the run reports
        // 66.
        connection.queueReply(new FileListMessage(1, 27, List.of(), true));
        connection.queueReply(new FileListMessage(2, 27, List.of(), true));
        new ScenarioFactory(connection).create(target, 121, 2, 0).start();
        assertEquals("progress:66", next());
        // Exactly two requests were sent, one for each queued list.
        assertEquals(2, connection.getSentMessages().size());
    }

    @Test
    void handOverStopsAtTheHiddenTemporaryFolderKey() throws Throwable {
        // System.getProperty("") (a hidden key, empty at run time) throws: the job always reports 30
        File file = dir.resolve("bts/a.txt").toFile();
        new ScenarioFactory(connection).create(listener, 1, file.getPath()).start();
        assertEquals("status:30", next());
        FileOperationTest.offline(() -> {
            new ScenarioFactory(connection).create(listener, 1, file.getPath()).start();
            assertEquals("status:85", next());
        });
        // Neither hand-over run sent anything to the BTS.
        assertTrue(connection.getSentMessages().isEmpty());
    }
}
