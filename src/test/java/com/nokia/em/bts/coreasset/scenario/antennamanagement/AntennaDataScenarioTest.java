/*
 * Runs the antenna data-file scenario, which offers a file from a JUnit temp directory to the BTS
 * connection and reports the outcome to a FileTransferService listener. The first queued
 * FaultMessage accepts or refuses the start request. On acceptance the listener's own callbacks
 * feed the connection: transferStarted queues a FloatParamMessage that the scenario reports as
 * progress. progressChanged then fetches the file through FileTransfer, using the file info from
 * the first sent FileTransferStartMessage, and queues the end report that the test set. Every
 * final callback goes through record, which releases the latch that run waits on.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.AssetStatusMessage;
import com.nokia.em.bts.coreasset.message.FileTransferStartMessage;
import com.nokia.em.bts.coreasset.message.FloatParamMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class AntennaDataScenarioTest {

	@TempDir
	Path dir;

	/**
	 * Callbacks may run on a thread other than the test's, hence the thread-safe lists and the
	 * latch.
	 */
	private final List<Object> events = new CopyOnWriteArrayList<Object>();
	/**
	 * A count of one lets the first final callback release run; each test expects exactly one such
	 * event.
	 */
	private final CountDownLatch finished = new CountDownLatch(1);
	/**
	 * The stand-in BTS; told of the served file by the request, it reports progress once it has accepted, then
	 * fetches the file and sends its end report.
	 */
	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final FileTransferService listener = new FileTransferService() {
		public void transferStarted() {
			try {
				// The FloatParamMessage is built on an empty element and is reported as progress
				// 0, which the success test asserts. Checked exceptions from the DOM builder are
				// wrapped, because the callback cannot throw them.
				bts.queueReply(new FloatParamMessage(1,
						DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("p")));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public void progressChanged(float value) {
			progress.add(value);
			FileTransfer transfer = new FileTransfer();
			// Index 0 is the start message the scenario sent; its file info is all FileTransfer
			// needs to fetch the served file.
			transfer.setInfo(((FileTransferStartMessage) bts.getSentMessages().get(0)).getFileInfo());
			try {
				// The fetched content is kept so the test can compare it with what was written to
				// disk.
				fetched.add(Files.readString(transfer.transfer().toPath()));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// The end report is queued only after the fetch, so the scenario's completion follows
			// the file transfer.
			bts.queueReply(endReport);
		}

		public void transferCompleted(String filePath) {
			record(filePath);
		}

		public void transferFailed(int errorCode, String details) {
			record(errorCode);
		}

		public void transferRejected(int errorCode) {
			record(errorCode);
		}

		public void transferError(int errorCode) {
			record(errorCode);
		}
	};
	/**
	 * Set by each test before start; the refusal test leaves it null, because progress is never
	 * reached there.
	 */
	private BtsMessage endReport;
	private final List<String> fetched = new CopyOnWriteArrayList<String>();
	private final List<Float> progress = new CopyOnWriteArrayList<Float>();

	private void record(Object event) {
		events.add(event);
		finished.countDown();
	}

	private List<Object> run(File file) throws InterruptedException {
		new ScenarioFactory(bts).create(listener, file).start();
		// A false await means no final callback came within 20 seconds.
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		return events;
	}

	@Test
	void btsReportsProgressThenFetchesTheDataFileOverFtpAfterAccepting() throws Exception {
		File file = Files.writeString(dir.resolve("antenna.dat"), "gain table").toFile();
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		// With acceptance and end code 36 the run completes and records the file's path; progress
		// is a single 0 and the fetched text equals "gain table".
		endReport = new AssetStatusMessage(1, 36);
		assertEquals(List.of(file.toString()), run(file));
		assertEquals(List.of(0f), progress);
		assertEquals(List.of("gain table"), fetched);
	}

	@Test
	void failedEndReportGives301() throws Exception {
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		// End code 37 instead makes the run record 301.
		endReport = new AssetStatusMessage(1, 37);
		assertEquals(List.of(301), run(Files.writeString(dir.resolve("a.dat"), "x").toFile()));
	}

	@Test
	void refusedTransferGivesItsCode() throws Exception {
		// A refused start ends the run with the refusal's own code, 12, and no transfer is
		// attempted.
		bts.queueReply(new FaultMessage(1, false, 12, ""));
		assertEquals(List.of(12), run(Files.writeString(dir.resolve("a.dat"), "x").toFile()));
	}
}
