/*
 * Covers the transfer scenario that starts a transfer on the BTS and then waits for an
 * AssetStatusMessage. After acceptance it reports started, hands a result to the result consumer,
 * and ends in completed or failed depending on that status. Every callback, the result consumer
 * included, writes to one events queue, so the assertions also fix their order. Cancellation is
 * tested through factory-made scenarios and through one whose connection blocks in createScenario
 * until stop() has returned.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.AssetStatusMessage;
import com.nokia.em.bts.coreasset.message.FileTransferStartMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreateMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class SoftwareFileTransferScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	/**
	 * Records every FileTransferService callback as text. Each failure kind has its own prefix, so
	 * the tests can tell which callback fired as well as its code.
	 */
	private final FileTransferService service = new FileTransferService() {
		public void transferStarted() {
			events.add("started");
		}

		public void transferCompleted(String filePath) {
			events.add("completed " + filePath);
		}

		public void transferFailed(int errorCode, String details) {
			events.add("failed " + errorCode);
		}

		public void transferError(int errorCode) {
			events.add("error " + errorCode);
		}

		public void transferRejected(int errorCode) {
			events.add("rejected " + errorCode);
		}

		public void transferCancelled() {
			events.add("cancelled");
		}

		public void cancelFailed(int errorCode) {
			events.add("cancel failed " + errorCode);
		}
	};
	private File file;

	@BeforeEach
	void softwareFile(@TempDir File dir) throws Exception {
		// Each test gets a fresh three-byte file in a JUnit temporary directory. The completed
		// event carries this file's path.
		file = new File(dir, "sw.bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
	}

	/** As ScenarioFactory.create(FileTransferService, SoftwareMode, File, boolean) creates it. */
	private SoftwareFileTransferScenario scenario() {
		// The result consumer writes into the same queue, so its place between started and
		// completed is checked too.
		return (SoftwareFileTransferScenario) new ScenarioFactory(bts).create(service, result -> events.add("result " + result), file, true);
	}

	/**
	 * Waits up to ten seconds, and fails at once when no event came.
	 */
	private String next() throws InterruptedException {
		String event = events.poll(10, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	@Test
	void fileIsServedAndTheTransferCompletes() throws Exception {
		// The BTS accepts, and the asset status of 36 that follows leads to completed.
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		bts.queueReply(new AssetStatusMessage(1, 36));
		scenario().start();
		assertEquals("started", next());
		// Result 0 always comes after started and before the final event.
		assertEquals("result 0", next());
		assertEquals("completed " + file, next());
		// The first message sent is a FileTransferStartMessage.
		assertTrue(bts.getSentMessages().get(0) instanceof FileTransferStartMessage);
	}

	@Test
	void refusalErrorSilenceAndFailedTransferAreReported() throws Exception {
		// Paired by index. A refusal becomes rejected with its own code 12, an ErrorMessage
		// becomes error 28, and no reply becomes error 110.
		BtsMessage[] replies = { new FaultMessage(1, false, 12, "no"), new ErrorMessage(1), null };
		String[] expected = { "rejected 12", "error 28", "error 110" };
		for (int i = 0; i < replies.length; i++) {
			bts.queueReply(replies[i]);
			scenario().start();
			assertEquals(expected[i], next());
		}
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		// An asset status of 37 after acceptance ends in failed 301 instead of completed.
		bts.queueReply(new AssetStatusMessage(1, 37));
		scenario().start();
		assertEquals("started", next());
		assertEquals("result 0", next());
		assertEquals("failed 301", next());
	}

	@Test
	void offlineModeSendsNothing() throws Exception {
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			scenario().start();
			// In snapshot mode the scenario reports error 85 and sends nothing, as the count of 0
			// below shows.
			assertEquals("error 85", next());
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
		assertEquals(0, bts.getSentMessages().size());
	}

	@Test
	void cancelBeforeStartAsksTheBts() throws Exception {
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		// Stopping a scenario that was never started still asks the BTS, and an accepting reply
		// gives cancelled.
		scenario().stop();
		assertEquals("cancelled", next());
		// A refusal to cancel is reported as cancel failed 302, not with the refusal's code 12.
		bts.queueReply(new FaultMessage(2, false, 12, ""));
		scenario().stop();
		assertEquals("cancel failed 302", next());
		// The cancel request is sent as a ScenarioCreateMessage.
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioCreateMessage);
	}

	@Test
	void cancelBeforeTheFileIsServedEndsTheTransfer() throws Exception {
		// Holds createScenario until the test has called stop(). This makes the cancel land while
		// start() is still waiting to create its scenario.
		CompletableFuture<Void> stopped = new CompletableFuture<Void>();
		BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
			public int createScenario() {
				stopped.join();
				return super.createScenario();
			}

			// Logs deletion after the real delete, so its order relative to cancelled can be
			// asserted.
			public void deleteScenario(int scenarioId) {
				super.deleteScenario(scenarioId);
				events.add("deleted");
			}
		};
		// Built directly rather than through the factory, so that it uses this overriding
		// connection.
		SoftwareFileTransferScenario scenario = new SoftwareFileTransferScenario(bts, service, result -> { }, file, true);
		scenario.start();
		// stop() returns true even though the start is still blocked.
		assertTrue(scenario.stop());
		// Releases the blocked createScenario. The scenario must now notice that it was cancelled.
		stopped.complete(null);
		assertEquals("cancelled", next());
		// Cancelled comes first, then the scenario's deletion.
		assertEquals("deleted", next());
		// Nothing else arrives within half a second and nothing is sent, so the transfer never
		// begins after the late createScenario.
		assertNull(events.poll(500, TimeUnit.MILLISECONDS));
		assertTrue(bts.getSentMessages().isEmpty());
	}
}
