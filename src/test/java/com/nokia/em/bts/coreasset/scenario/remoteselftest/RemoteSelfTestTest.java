/*
 * Runs the self-test report scenario the factory builds for a Reporter, whose four callbacks log
 * to a Calls recorder. A full run needs two replies: a code message whose items go to reportCodes,
 * then a FileListMessage naming a zip on a local file-transfer server. From that transfer the
 * cabinet values are reported before reportDone. Sent messages are a request, a command and a
 * cabinet-select message, in that order. An empty code list gives 3, an ErrorMessage 1, no reply
 * 2, and a 0x67 file list with no files gives 28 after the codes are reported.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.message.CommandMessage;
import com.nokia.em.bts.coreasset.message.CoreAssetCodeMessage;
import com.nokia.em.bts.coreasset.message.RequestMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.Calls;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;

class RemoteSelfTestTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
    private final Calls calls = new Calls();
    /**
     * The raw List matches the interface signature; codes are logged with List.toString, so
     * ["code1"] appears as [code1].
     */
    private final Reporter reporter = new Reporter() {
        public void reportCodes(List codes) {
            calls.add("reportCodes " + codes);
        }

        public void reportCabinet(String cabinetName, String commercialCabinet) {
            calls.add("reportCabinet " + cabinetName + " " + commercialCabinet);
        }

        public void reportDone() {
            calls.add("reportDone");
        }

        public void reportError(int errorCode) {
            calls.add("reportError " + errorCode);
        }
    };

    /**
     * The replies are queued in the order given before the scenario starts.
     */
    private void run(BtsMessage... replies) {
        for (BtsMessage reply : replies)
            bts.queueReply(reply);
        new ScenarioFactory(bts).create(reporter).start();
    }

    /** The BTS's code message; its items as the device sends them. */
    private static CoreAssetCodeMessage codes(List<String> items) throws Exception {
        // Overriding getItems supplies the items directly, so the empty "c" element needs no
        // children.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("c");
        return new CoreAssetCodeMessage(1, root) {
            @Override
            public List getItems() {
                return items;
            }
        };
    }

    @Test
    void codesAndCabinetResultsAreReported(@TempDir Path dir) throws Exception {
        // try-with-resources closes the zip, which writes its central directory, before the server
        // offers the file; an unclosed zip could not be read.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir.resolve("result.zip").toFile()))) {
            zip.putNextEntry(new ZipEntry("info.xml"));
            zip.write("<cabinet><name>FSMF</name><key>SN123</key></cabinet>".getBytes(StandardCharsets.UTF_8));
        }
        FileTransferServer area = new FileTransferServer();
        // The server serves dir, and its port, user and password are read back to build the
        // FileTransferInfo.
        area.prepare(new FileTransferAdapter(), dir.toString());
        try {
            FileTransferInfo info = new FileTransferInfo("127.0.0.1", area.getPort(), area.getUser(),
                    area.getPassword().toCharArray());
            info.setFileName("result.zip");
            info.setMountPoint("/ram/SN123/result");
            // The zip and info.xml hold name FSMF and key SN123, and SN123 is also part of the
            // mount point; the expected call reports SN123 as cabinetName and FSMF as
            // commercialCabinet.
            run(codes(List.of("code1")), new FileListMessage(2, 0x24, List.of(info), true));
            calls.expect("reportCodes [code1]");
            calls.expect("reportCabinet SN123 FSMF");
            calls.expect("reportDone");
        } finally {
            // stop runs in finally so the server is released even when an expectation fails.
            area.stop();
        }
        List<BtsMessage> sent = bts.getSentMessages();
        assertTrue(sent.get(0) instanceof RequestMessage);
        assertTrue(sent.get(1) instanceof CommandMessage);
        assertTrue(sent.get(2) instanceof CabinetSelectMessage);
    }

    @Test
    void failuresGiveTheirCodes() throws Exception {
        run(codes(List.of()));
        calls.expect("reportError 3");
        run(new ErrorMessage(1));
        calls.expect("reportError 1");
        run((BtsMessage) null);
        calls.expect("reportError 2");
        // The code message is still reported first; the 0x67 status with an empty file list then
        // ends the run with 28.
        run(codes(List.of("code1")), new FileListMessage(2, 0x67, List.of(), true));
        calls.expect("reportCodes [code1]");
        calls.expect("reportError 28");
    }
}
