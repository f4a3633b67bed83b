/*
 * Runs the software package scenario from the factory against queued replies and checks the bridge
 * callbacks in order: started, progress, ack result, final result and the console file fetched
 * from the BTS. For the file step, the test serves a temporary directory through a local
 * FileTransferServer and installs its address as the factory's static session info, which it
 * resets afterwards. Other tests check the status codes reported for a refused creation, an
 * unrecognized reply, a later CoreAssetMessage, and snapshot mode.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.ack;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.created;
import static com.nokia.em.bts.coreasset.scenario.btstests.Replies.progress;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetMessage;
import com.nokia.em.bts.coreasset.message.BtsTestAckMessage;
import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;

class SoftwarePackageScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    private final ScenarioBridge bridge = calls.listener(ScenarioBridge.class);

    private SoftwarePackageScenario start(BtsMessage reply) {
        bts.queueReply(reply);
        // The arguments include one package, pkg1, and the file name console.log, which is the
        // file the scenario later reports.
        SoftwarePackageScenario scenario = (SoftwarePackageScenario) new ScenarioFactory(bts).create(bridge, 50,
                new Vector<String>(List.of("pkg1")), true, "console.log", 2, 600000, "package");
        scenario.start();
        return scenario;
    }

    @Test
    void reportsProgressAckResultAndFile(@TempDir Path area) throws Exception {
        // This content is later compared with the reported file, which shows that the file came
        // through the transfer.
        Files.writeString(area.resolve("console.log"), "console of the BTS");
        FileTransferServer ftp = new FileTransferServer();
        // Serves the temporary directory, so console.log can be reached through the server's port
        // and credentials.
        ftp.prepare(null, area.toString());
        // Session info is static across all factories, so it is set here and cleared in finally.
        // Left set, it would reach the tests that follow.
        ScenarioFactory.setSessionInfo(
                new FileTransferInfo("127.0.0.1", ftp.getPort(), ftp.getUser(), ftp.getPassword().toCharArray()));
        try {
            SoftwarePackageScenario scenario = start(created(34));
            calls.expect("reportStarted");
            bts.queueReply(progress(40));
            calls.expect("reportProgress 40");
            bts.queueReply(ack(3));
            calls.expect("reportResult 3");
            bts.queueReply(new AssetTypeMessage(0, 34));
            calls.expect("reportResult 1");
            bts.queueReply(new CoreAssetMessage(0, 34));
            // The argument is a File, so the proxy records only its class name and keeps the
            // object itself as objects.get(0), the only argument in this run that is not a scalar.
            calls.expect("reportFile File");
            assertEquals("console of the BTS", Files.readString(((File) calls.objects.get(0)).toPath()));
            // Once the file has been reported, the scenario must stop within one second.
            assertTrue(scenario.stopAndWait(1000));
            assertTrue(bts.getSentMessages().get(0) instanceof BtsTestCreateMessage);
            assertTrue(bts.getSentMessages().get(1) instanceof BtsTestAckMessage);
        } finally {
            ScenarioFactory.setSessionInfo(null);
            ftp.stop();
        }
    }

    @Test
    void refusalsAndFailuresReportTheirCodes() throws Exception {
        // Creation status 27 ends with reportStatus 4 and no reportStarted.
        start(created(27));
        calls.expect("reportStatus 4");
        start(created(34));
        calls.expect("reportStarted");
        // A bare BtsMessage is unrecognized and gives 28, and the CoreAssetMessage with 42 that
        // follows gives 8.
        bts.queueReply(new BtsMessage(0));
        calls.expect("reportStatus 28");
        bts.queueReply(new CoreAssetMessage(0, 42));
        calls.expect("reportStatus 8");
    }

    @Test
    void offlineGives85() throws Exception {
        // Set before create, so the scenario sees snapshot mode from its start.
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            new ScenarioFactory(bts).create(bridge, 50, new Vector<String>(), true, "console.log", 2, 600000, "package")
                    .start();
            calls.expect("reportStatus 85");
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
    }
}
