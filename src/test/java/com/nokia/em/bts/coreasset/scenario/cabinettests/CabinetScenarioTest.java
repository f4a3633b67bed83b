/*
 * Runs the cabinet test scenario against queued replies and a local FileTransferServer that serves
 * the cabinet list, recording the listener callbacks in order. The scenario fetches the list named
 * in the creation reply, then reports records, the asset type and a result. onStatus and onResult
 * both count down finished, so run returns after the first terminal callback. Replies are
 * subclasses over an empty element whose getters return the test's values, and the server is
 * stopped after each test.
 */
package com.nokia.em.bts.coreasset.scenario.cabinettests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioAckStatusMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.message.ScenarioReportMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;

class CabinetScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	/** The BTS's FTP area, serving the cabinet list. */
	private final FileTransferServer ftpArea = new FileTransferServer();
	/**
	 * Written by the scenario's thread and read by the test thread, hence a concurrent list.
	 */
	private final List<Object> events = new CopyOnWriteArrayList<Object>();
	/**
	 * Released by the first onStatus or onResult; with a count of 1, only that first terminal
	 * callback is waited for.
	 */
	private final CountDownLatch finished = new CountDownLatch(1);
	/**
	 * Lets a test act once the list has been reported but before the scenario has finished.
	 */
	private final CountDownLatch filesReported = new CountDownLatch(1);
	private final ScenarioListener listener = new ScenarioListener() {
		public void onStatus(int status) {
			events.add("status " + status);
			finished.countDown();
		}

		public void onFiles(long size, List<CabinetRecord> cabinets) {
			events.add("files " + size);
			filesReported.countDown();
		}

		public void onRecord(CabinetRecord record) {
			events.add("record " + record.getName());
		}

		public void onAssetType(int type) {
			events.add("asset type " + type);
		}

		public void onResult(int result) {
			events.add("result " + result);
			finished.countDown();
		}
	};

	@AfterEach
	void stopFtpArea() {
		// Runs after every test, including the ones that never prepared the server.
		ftpArea.stop();
	}

	/** Created as ScenarioFactory creates it; runs against the replies and returns the callbacks. */
	private List<Object> run(int timeoutSeconds, BtsMessage... replies) throws InterruptedException {
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		// timeoutSeconds is 0 in most tests and 1 in the timeout test, where the run ends with
		// result 37.
		new ScenarioFactory(bts).create(listener, timeoutSeconds, true, 1, 2, 3, 4, 5, 6, 7).start();
		// Fails after 10 seconds instead of hanging when no terminal callback arrives.
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		return events;
	}

	/** An empty reply element: the replies' tag names are hidden, so the values come from the subclasses. */
	private static Element element() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("reply");
	}

	private static ScenarioCreatedMessage created(final int status, final FileTransferInfo info) throws Exception {
		return new ScenarioCreatedMessage(1, element()) {
			public int getStatus() {
				return status;
			}

			public long getSize() {
				// The fixed size 11 is what the listener reports as "files 11".
				return 11;
			}

			public FileTransferInfo getFileInfo() {
				return info;
			}
		};
	}

	/** Serves the cabinet list from the BTS's FTP area; the reply points at {@code fileName}. */
	private ScenarioCreatedMessage created(Path dir, String fileName) throws Exception {
		// The file on disk is always cabinets.xml; fileName decides whether the reply points at it
		// or at a name that does not exist.
		Files.writeString(dir.resolve("cabinets.xml"), "<cabinets/>");
		ftpArea.prepare(null, dir.toString());
		FileTransferInfo info = new FileTransferInfo("127.0.0.1", ftpArea.getPort(), ftpArea.getUser(),
				ftpArea.getPassword().toCharArray());
		// A different name, such as missing.xml, makes the fetch fail, which gives status 81.
		info.setFileName(fileName);
		// Creation status 34 is the accepted case in these tests.
		return created(34, info);
	}

	@Test
	void cabinetTestReportsItsResults(@TempDir Path dir) throws Exception {
		// The expected order is: the list size, one record per entry, the asset type 5, then the
		// ack status 36 as the result.
		assertEquals(List.of("files 11", "record C1", "asset type 5", "result 36"), run(0, created(dir, "cabinets.xml"),
				new ScenarioReportMessage(1, element()) {
					public List<CabinetRecord> getRecords() {
						return List.of(new CabinetEntry("1", "C1", "/c1", 0));
					}
				}, new AssetTypeMessage(1, 5), ack(36)));
		// The second message the scenario sends must be the cabinet selection.
		assertTrue(bts.getSentMessages().get(1) instanceof CabinetSelectMessage);
	}

	private static ScenarioAckStatusMessage ack(final int status) throws Exception {
		return new ScenarioAckStatusMessage(1, element()) {
			public int getStatus() {
				return status;
			}
		};
	}

	@Test
	void testStoppedWhileRunningReportsTheDevicesFinalAnswer(@TempDir Path dir) throws Exception {
		bts.queueReply(created(dir, "cabinets.xml"));
		Scenario scenario = new ScenarioFactory(bts).create(listener, 0, true, 1, 2, 3, 4, 5, 6, 7);
		scenario.start();
		// Waits for the list to be reported, so that the stop reaches a test that is still
		// running.
		assertTrue(filesReported.await(10, TimeUnit.SECONDS));
		scenario.stop();
		// The reply is queued only after the stop, and its status 36 becomes the result.
		bts.queueReply(ack(36));
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// Between the list and the final answer there is no record and no asset type.
		assertEquals(List.of("files 11", "result 36"), events);
	}

	@Test
	void testRunningPastItsTimeoutEndsWith37(@TempDir Path dir) throws Exception {
		// With a one-second timeout and no replies after creation, the result is 37.
		assertEquals(List.of("files 11", "result 37"), run(1, created(dir, "cabinets.xml")));
	}

	@Test
	void missingCabinetListGives81(@TempDir Path dir) throws Exception {
		assertEquals(List.of("status 81"), run(0, created(dir, "missing.xml")));
	}

	@Test
	void refusedTestGivesItsStatus() throws Exception {
		// A refused creation with status 27 is passed on through onStatus, and no server is
		// needed.
		assertEquals(List.of("status 27"), run(0, created(27, null)));
	}

	@Test
	void unknownReplyGives28() throws Exception {
		// A bare BtsMessage as the first reply gives status 28.
		assertEquals(List.of("status 28"), run(0, new BtsMessage(1)));
	}
}
