/*
 * Tests the fetch scenario built by createB, where the BTS offers a file in a
 * CoreAssetFileTransferMessage and the scenario reports through FileTransferService. The first
 * test serves a real file from a temporary directory with a FileTransferServer, so the transfer
 * info carries that server's port and credentials. The second test covers an offer whose flag is
 * false, a wrong reply type and snapshot mode, each ending in one callback.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.CoreAssetFileTransferMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

class SoftwareFileFetchScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private final FileTransferService service = new FileTransferService() {
		public void complete(String id) {
			events.add("complete " + id);
		}

		public void fail(int errorCode) {
			events.add("fail " + errorCode);
		}
	};

	private String next() throws InterruptedException {
		String event = events.poll(10, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	@Test
	void offeredFileIsFetchedFromTheBts(@TempDir File btsArea) throws Exception {
		// These three bytes are what the scenario must fetch as sw.bin.
		Files.write(new File(btsArea, "sw.bin").toPath(), new byte[] { 1, 2, 3 });
		// Serves the temporary directory as the BTS's file area. stop() in the finally releases
		// the server even when an assertion fails.
		FileTransferServer ftpArea = new FileTransferServer();
		ftpArea.prepare(new FileTransferAdapter(), btsArea.getPath());
		try {
			FileTransferInfo info = new FileTransferInfo("127.0.0.1", ftpArea.getPort(), ftpArea.getUser(),
					ftpArea.getPassword().toCharArray());
			// The file name is what the scenario fetches, and the id is what it reports on
			// completion, as complete 7 shows.
			info.setFileName("sw.bin");
			info.setId("7");
			// The true flag is used for the offer that leads to a fetch. The second test's offer
			// with false completes with the same id.
			bts.queueReply(new CoreAssetFileTransferMessage(1, info, true));
			new ScenarioFactory(bts).createB(service).start();
			assertEquals("complete 7", next());
		} finally {
			ftpArea.stop();
		}
		// The second message may arrive after the completion callback. So the test spins until it
		// appears, bounded at five seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
			while (bts.getSentMessages().size() < 2) {
				Thread.onSpinWait();
			}
		});
		// The order is fixed: the ScenarioRequest first, then a CabinetSelectMessage.
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioRequest);
		assertTrue(bts.getSentMessages().get(1) instanceof CabinetSelectMessage);
	}

	@Test
	void inactiveTransferWrongReplyAndOfflineAreReported() throws Exception {
		// The info has only an id and no server details. With the false flag, the scenario still
		// completes with that id.
		FileTransferInfo info = new FileTransferInfo();
		info.setId("7");
		bts.queueReply(new CoreAssetFileTransferMessage(1, info, false));
		new ScenarioFactory(bts).createB(service).start();
		assertEquals("complete 7", next());
		bts.queueReply(new ErrorMessage(1));
		new ScenarioFactory(bts).createB(service).start();
		// An ErrorMessage where a transfer offer is expected is reported as fail 37.
		assertEquals("fail 37", next());
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			new ScenarioFactory(bts).createB(service).start();
			// In snapshot mode the scenario completes with 85 without sending.
			assertEquals("complete 85", next());
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
		// Two messages: the inactive-offer run and the error run sent one each. No
		// CabinetSelectMessage followed either of them, and snapshot mode sent none.
		assertEquals(2, bts.getSentMessages().size());
	}
}
