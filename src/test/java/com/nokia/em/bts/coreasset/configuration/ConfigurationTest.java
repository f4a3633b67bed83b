/*
 * Exercises the configuration package on one connection whose sendToBTS also queues each sent
 * message, with one recorder that turns every listener callback into a text event. Tests queue the
 * replies the BTS would give, start an operation and read events in order with next(). offline()
 * runs a job in snapshot mode and expects an event ending in 85 with nothing sent. K1 covers the
 * model, K2 activation, K3 unit updates and K4 file transfers.
 */
package com.nokia.em.bts.coreasset.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.nokia.em.bts.coreasset.CoreAssetFactory;
import com.nokia.em.bts.coreasset.message.ElementCodeMessage;
import com.nokia.em.bts.coreasset.message.ParameterRequest;
import com.nokia.em.bts.coreasset.message.UnitRequest;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.SnapshotMode;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferServer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.filetransfer.TransferListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ConfigResponseMessage;
import com.nokia.em.bts.rp.master.message.CreateScenarioMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.message.FileListMessage;

class ConfigurationTest {

	/**
	 * JUnit makes a new instance per test, so each test gets fresh queues, a fresh connection and
	 * a fresh manager.
	 */
	private final BlockingQueue<BtsMessage> sent = new LinkedBlockingQueue<BtsMessage>();
	/** The stand-in base station; it also hands each sent message to the test. */
	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
		@Override
		public boolean sendToBTS(BtsMessage message) {
			// The real send runs first, so a message reaches the queue only after the connection
			// has handled it.
			boolean sentOk = super.sendToBTS(message);
			sent.add(message);
			return sentOk;
		}
	};
	private final BTSConfigurationManager manager = CoreAssetFactory.createConfigurationManager(bts, null);
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private final Recorder recorder = new Recorder();

	/** Hears every listener type of the package and records its calls. */
	private class Recorder implements ConfigListener, OperationListener, TransferListener {
		public void configChanged(ConfigEvent event) { events.add("changed"); }
		public void configRefreshed() { events.add("refreshed"); }
		public void rangeRemoved(int fromId, int toId) { events.add("removed"); }
		public void rangeChanged(int fromId, int toId) { events.add("range " + fromId + " " + toId); }
		public void onStatus(int status) { events.add("status " + status); }
		public void onSuccess() { events.add("success"); }
		public void onAccepted() { events.add("accepted"); }
		public void onRejected(String reason) { events.add("rejected " + reason); }
		public void onCompleted() { events.add("completed"); }
		public void onFailure(int code) { events.add("failure " + code); }
		/**
		 * Only the code of transferFailed is recorded; the details are dropped.
		 */
		public void transferCompleted(String filePath) { events.add("transferred " + filePath); }
		public void transferFailed(int errorCode, String details) { events.add("transfer failed " + errorCode); }
		public void transferError(int errorCode) { events.add("transfer error " + errorCode); }
		public void transferRejected(int errorCode) { events.add("transfer rejected " + errorCode); }
	}

	private String next() throws InterruptedException {
		// A missing event fails after twenty seconds rather than hanging the test.
		String event = events.poll(20, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	private void offline(Runnable job) throws InterruptedException {
		// Cleared in finally, so a failing job or assertion does not leave later tests offline.
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			job.run();
			assertTrue(next().endsWith(" 85"));
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
		// Checked after the job: nothing may reach the connection offline, so callers clear sent
		// first.
		assertTrue(sent.isEmpty());
	}

	/** A live sector, as the manager's model holds it. */
	private CoreAssetConfiguration sector() {
		// Every call adds a new sector with id 7 to the manager's site, and getSector(7) finds it.
		CoreAssetConfiguration sector = new CoreAssetConfiguration(manager, 7, 2, 3, 4, "sector", 0, 10);
		manager.getSite().addSector(sector);
		return sector;
	}

	/** A live carrier, as the manager's model holds it. */
	private CarrierConfiguration carrier() {
		CarrierConfiguration carrier = new CarrierConfiguration(manager, 4, 1, 2, "carrier", 3, 4, 5);
		manager.getSite().addSwitchRequest(carrier);
		return carrier;
	}

	// K1

	@Test
	void theModelIsReadCopiedAndEdited() throws Exception {
		// mergeAll works on a live sector even though setValue throws there, so tests use it to
		// fill live objects.
		sector().mergeAll(Map.of("gain", "5"));
		CoreAssetConfigurationView live = manager.getSite().getSector(7);
		assertEquals("5", live.getValue("gain"));
		assertEquals("sector", live.getName());

		CoreAssetConfigurationView copy = live.copy();
		copy.addListener(recorder);
		// The copy is writable and fires changed to its listener, while the live sector keeps 5.
		copy.setValue("gain", "6");
		assertEquals("changed", next());
		assertEquals("6", copy.getValue("gain"));
		assertEquals("5", live.getValue("gain"));
		assertEquals(7, copy.getId());
	}

	@Test
	void aPageMissingFromTheSiteIsNoMatch() {
		CoreAssetConfiguration live = sector();
		// A page id with no page on the site gives null rather than an exception.
		live.addPageId(99);
		assertNull(live.findPageByName("page"));
	}

	@Test
	void aSnapshotManagerLeavesTheLiveModelItsSite() {
		BTSConfigurationManager live = CoreAssetFactory.createConfigurationManager(bts, null, SnapshotMode.LIVE);
		CoreAssetFactory.createConfigurationManager(bts, null, SnapshotMode.SNAPSHOT);
		// Creating a snapshot manager afterwards leaves the live manager's site in place for
		// sectors built on it.
		assertSame(live.getSite(), new CoreAssetConfiguration(live, 7, 2, 3, 4, "sector", 0, 10).getSite());
	}

	@Test
	void exportWritesEachSettingAsAnElement() {
		// The model classes' own element names are hidden strings, so a root with a name stands in for them.
		AbstractConfiguration configuration = new AbstractConfiguration(manager, 1, 5) {
			// Only the root is supplied. Each setting becomes a child element named by its key,
			// with the value as text.
			protected Node buildRoot(Document document) { return document.createElement("root"); }
			public Object snapshot() { return this; }
			void apply(ConfigEvent event) { }
		};
		configuration.setWritable(true);
		configuration.setValue("gain", "6");
		assertEquals("<root><gain>6</gain></root>", configuration.toXmlString());
	}

	@Test
	void liveObjectsAreReadOnlyAndCopiesWritable() {
		CoreAssetConfiguration live = sector();
		// Live objects refuse setValue, and copies refuse copy, activate and startUpload.
		// Operations therefore run only on live objects, and only live objects are copied.
		assertThrows(UnsupportedOperationException.class, () -> live.setValue("gain", "6"));
		CoreAssetConfigurationView copy = live.copy();
		assertThrows(UnsupportedOperationException.class, copy::copy);
		assertThrows(UnsupportedOperationException.class, () -> copy.activate(recorder, 49));
		assertThrows(UnsupportedOperationException.class, () -> carrier().copy().startUpload(recorder));
	}

	@Test
	void unitsCompareByIndex() {
		ConfigUnit unit = new ConfigUnit(1);
		// Units are equal by index alone: a copy equals its unit, and two units of index 1 have
		// the same hash.
		assertNotEquals(unit, new ConfigUnit(2));
		assertEquals(unit, unit.copyUnit());
		assertEquals(unit.hashCode(), new ConfigUnit(1).hashCode());
	}

	@Test
	void aNamedUnitHoldsIds() {
		ConfigUnit unit = new ConfigUnit(3, "unit");
		unit.addActiveId(4);
		unit.addInactiveId(5);
		assertEquals(Set.of(4), unit.getActiveIds());
		assertEquals(Set.of(5), unit.getInactiveIds());
	}

	@Test
	void aUnitsCopyKeepsItsState() {
		ConfigUnit unit = new ConfigUnit(1);
		unit.setName("unit");
		unit.addActiveId(4);
		unit.mergeAll(Map.of("gain", "5"));
		// copyUnit keeps the name, the active ids and the merged values.
		ConfigUnit copy = (ConfigUnit) unit.copyUnit();
		assertEquals("unit", copy.getName());
		assertEquals(Set.of(4), copy.getActiveIds());
		assertEquals("5", copy.getValue("gain"));
	}

	// K2

	@Test
	void activationIsAcceptedAndCompleted() throws Exception {
		// An operation takes two replies: a successful FaultMessage gives accepted, then an
		// ElementCodeMessage of 36 gives completed. The request sent is a ParameterRequest.
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		bts.queueReply(new ElementCodeMessage(1, 36));
		sector().activate(recorder, 49);
		assertEquals("accepted", next());
		assertEquals("completed", next());
		assertTrue(sent.poll() instanceof ParameterRequest);
	}

	@Test
	void deactivationIsAcceptedAndCompleted() throws Exception {
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		bts.queueReply(new ElementCodeMessage(1, 36));
		sector().deactivate(recorder, 63);
		assertEquals("accepted", next());
		assertEquals("completed", next());
		assertTrue(sent.poll() instanceof ParameterRequest);
	}

	@Test
	void activationFailuresAreReported() throws Exception {
		// Each failure kind has its own event. A refusal gives its reason text, no reply gives 87
		// and an ErrorMessage gives 28. An element code other than 36 after acceptance is passed
		// on, here 62.
		bts.queueReply(new FaultMessage(1, false, 12, "busy"));
		sector().activate(recorder, 50);
		assertEquals("rejected busy", next());

		bts.queueReply(null);
		sector().activate(recorder, 50);
		assertEquals("failure 87", next());

		bts.queueReply(new ErrorMessage(1));
		sector().deactivate(recorder, 50);
		assertEquals("failure 28", next());

		bts.queueReply(new FaultMessage(1, true, 0, ""));
		bts.queueReply(new ElementCodeMessage(1, 62));
		sector().deactivate(recorder, 50);
		assertEquals("accepted", next());
		assertEquals("failure 62", next());
	}

	@Test
	void anUnmappedPriorityFails() throws Exception {
		// Priority 51 is not mapped and fails with 30 before anything is sent, while 49 and 50 go
		// out to the BTS.
		sector().activate(recorder, 51);
		assertEquals("failure 30", next());
		assertTrue(sent.isEmpty());
	}

	@Test
	void activationOfflineGives85() throws Exception {
		offline(() -> sector().activate(recorder, 49));
	}

	// K3

	@Test
	void anAcceptedUnitIsAdded() throws Exception {
		ConfigUnit unit = new ConfigUnit(3, "unit");
		unit.addListener(recorder);
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		// A unit joins the manager only when the BTS accepts it. Its listeners then hear success,
		// and a UnitRequest is sent.
		manager.updateUnit(unit);
		assertEquals("success", next());
		assertTrue(sent.poll() instanceof UnitRequest);
		assertEquals(List.of(unit), List.copyOf(manager.getUnits()));
	}

	@Test
	void aRefusedUnitIsNotAdded() throws Exception {
		ConfigUnit unit = new ConfigUnit(3, "unit");
		unit.addListener(recorder);
		bts.queueReply(new FaultMessage(1, false, 12, "busy"));
		manager.updateUnit(unit);
		// A refusal's code reaches onStatus, an ErrorMessage gives 28, and the unit stays out of
		// the manager.
		assertEquals("status 12", next());

		bts.queueReply(new ErrorMessage(1));
		manager.updateUnit(unit);
		assertEquals("status 28", next());
		assertTrue(manager.getUnits().isEmpty());

		// The earlier requests are still in sent, so it is emptied before offline() checks that
		// nothing new went out.
		sent.clear();
		offline(() -> manager.updateUnit(unit));
		assertTrue(manager.getUnits().isEmpty());
	}

	// K4

	@Test
	void theConfigurationFileIsUploaded(@TempDir File dir) throws Exception {
		CarrierConfiguration carrier = carrier();
		// startUpload first sends a FileListMessage naming where the file can be fetched. The test
		// fetches it into dir as the BTS would, and only then queues the acceptance.
		carrier.startUpload(recorder);
		FileListMessage request = (FileListMessage) sent.poll(20, TimeUnit.SECONDS);
		FileTransferInfo named = request.getFiles().get(0);
		FileTransfer fetch = new FileTransfer();
		fetch.setInfo(named);
		// the BTS fetches the file the request names; this throws when it is not served
		File fetched = fetch.transfer(dir);
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		String event = next();
		assertTrue(event.startsWith("transferred "));
		// The event text after "transferred " (12 characters) is the uploaded file's local path.
		// The file must carry the requested name and hold the carrier's XML, the same as the
		// fetched copy.
		File uploaded = new File(event.substring(12));
		assertEquals(named.getFileName(), uploaded.getName());
		assertEquals(Files.readString(uploaded.toPath()), Files.readString(fetched.toPath()));
		assertEquals(carrier.toXmlString(), Files.readString(uploaded.toPath()));
	}

	@Test
	void theConfigurationFileIsDownloaded(@TempDir File dir) throws Exception {
		Files.writeString(new File(dir, "carrier.xml").toPath(), "<carrier/>");
		// A local transfer server serves dir, and its address, port and credentials go into the
		// info the BTS reply lists.
		FileTransferServer area = new FileTransferServer();
		area.prepare(new FileTransferAdapter(), dir.getPath());
		try {
			FileTransferInfo info = new FileTransferInfo("127.0.0.1", area.getPort(), area.getUser(),
					area.getPassword().toCharArray());
			info.setFileName("carrier.xml");
			bts.queueReply(new FaultMessage(1, true, 0, ""));
			// The acceptance, then a response listing carrier.xml, make the download fetch it. The
			// first message sent is a CreateScenarioMessage.
			bts.queueReply(new ConfigResponseMessage(1, 0, List.of(info)));
			carrier().startDownload(recorder);
			String event = next();
			assertTrue(event.startsWith("transferred "));
			assertEquals("<carrier/>", Files.readString(new File(event.substring(12)).toPath()));
			assertTrue(sent.poll() instanceof CreateScenarioMessage);

			info.setFileName("missing.xml");
			bts.queueReply(new ConfigResponseMessage(1, 0, List.of(info)));
			// A name the server lacks ends the second download with transfer failed and 404.
			carrier().startDownload(recorder);
			assertEquals("transfer failed 404", next());
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			area.stop();
		}
	}

	@Test
	void transferFailuresAreReported() throws Exception {
		CarrierConfiguration carrier = carrier();
		carrier.startUpload(recorder);
		bts.queueReply(new FaultMessage(1, false, 12, "busy"));
		// The refusal's code 12 arrives through transferRejected, though the reply is queued after
		// the upload started.
		assertEquals("transfer rejected 12", next());

		carrier.startUpload(recorder);
		bts.queueReply(new ErrorMessage(1));
		// An ErrorMessage gives 68, no reply gives 87, and an unexpected plain BtsMessage after
		// acceptance gives 28.
		assertEquals("transfer error 68", next());

		bts.queueReply(null);
		carrier.startDownload(recorder);
		assertEquals("transfer error 87", next());

		bts.queueReply(new FaultMessage(1, true, 0, ""));
		bts.queueReply(new BtsMessage(1));
		carrier.startDownload(recorder);
		assertEquals("transfer error 28", next());

		sent.clear();
		offline(() -> carrier.startUpload(recorder));
		offline(() -> carrier.startDownload(recorder));
	}
}
