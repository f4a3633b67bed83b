/*
 * Checks the scenario that fetches a named file from the BTS through a local FileTransferServer.
 * The server serves a temporary directory, and its port and credentials are set as static session
 * info on ScenarioFactory. A reply of 34 then has to yield onStarted and then onFileReceived with
 * a File holding the served content, after a BtsTestAckMessage is sent.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.message.BtsTestAckMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;

class BtsFileTransferScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final BtsTestListener listener = calls.listener(BtsTestListener.class);

    private void run(BtsMessage reply) {
        bts.queueReply(reply);
        new ScenarioFactory(bts).create(listener, "bts.log", 2).start();
    }

    @Test
    void fetchesTheFileFromTheBtsFtpArea(@TempDir Path area) throws Exception {
        Files.writeString(area.resolve("bts.log"), "log of the BTS");
        FileTransferServer ftp = new FileTransferServer();
        // The server serves the temporary directory, so the bts.log written above is the file the
        // scenario fetches.
        ftp.prepare(null, area.toString());
        // Session info is static and shared across tests, so it is reset to null in finally, next
        // to stopping the server.
        ScenarioFactory.setSessionInfo(
                new FileTransferInfo("127.0.0.1", ftp.getPort(), ftp.getUser(), ftp.getPassword().toCharArray()));
        try {
            run(new CoreAssetMessage(0, 34));
            calls.expect("onStarted");
            calls.expect("onFileReceived File");
            // The first recorded object is read as a File and must contain the text written into
            // the served area.
            assertEquals("log of the BTS", Files.readString(((File) calls.objects.get(0)).toPath()));
            assertTrue(bts.getSentMessages().get(0) instanceof BtsTestAckMessage);
        } finally {
            ScenarioFactory.setSessionInfo(null);
            ftp.stop();
        }
    }

    @Test
    void failuresReportTheirCodes() throws Exception {
        // This test sets no session info, so the same 34 reply that succeeded above now gives
        // status 7; 41 gives 5 and a plain BtsMessage gives -1, each after onStarted.
        run(new CoreAssetMessage(0, 34));
        calls.expect("onStarted");
        calls.expect("onStatus 7");
        run(new CoreAssetMessage(0, 41));
        calls.expect("onStarted");
        calls.expect("onStatus 5");
        run(new BtsMessage(0));
        calls.expect("onStarted");
        calls.expect("onStatus -1");
    }

    @Test
    void offlineGives85() throws Exception {
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            new ScenarioFactory(bts).create(listener, "bts.log", 2).start();
            // Offline, 85 is expected without a preceding onStarted.
            calls.expect("onStatus 85");
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
