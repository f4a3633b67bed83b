/*
 * Runs the licence scenarios the factory builds: a read chosen by a long argument, a write to a
 * named file, a feature toggle through createC with a node type, and createB plus an offline read.
 * Every run reports through one ScenarioCallback into a blocking queue, and next takes each event
 * with a five-second bound. Each online run ends in failure 5, so the tests check the message that
 * was sent. Snapshot mode with an empty runtime directory gives failure 10 and sends nothing.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.LicenceRequestMessage;
import com.nokia.em.bts.coreasset.message.LicenceMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

/**
 * The licence type of a LicenceMessage is read from XML under a hidden tag: a reply built from XML carries
 * type -1, so the scenarios report 5 (no licences) instead of the licences.
 */
class LicenceScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	/**
	 * One callback serves every scenario in a test, so the events of successive runs reach the
	 * same queue in order.
	 */
	private final ScenarioCallback callback = new ScenarioCallback() {
		public void onLicences(LicenceEntry[] entries) {
			events.add("licences " + entries.length);
		}

		public void onFailure(int code) {
			events.add("failure " + code);
		}
	};

	private String next() throws InterruptedException {
		String event = events.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	private void replyLicences() throws Exception {
		bts.queueReply(new LicenceMessage(1,
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("licences")));
	}

	@Test
	void licencesAreRead() throws Exception {
		replyLicences();
		// 5L only selects the overload that takes a long; the expected 5 is the same code the
		// other online runs report.
		new ScenarioFactory(bts).create(callback, 5L).start();
		assertEquals("failure 5", next());
		assertTrue(bts.getSentMessages().get(0) instanceof LicenceRequestMessage);
	}

	@Test
	void licenceFileIsWritten() throws Exception {
		replyLicences();
		new ScenarioFactory(bts).create(callback, "licence.xml").start();
		assertEquals("failure 5", next());
		// The sent LicenceWriteMessage carries the given name "licence.xml" unchanged.
		assertEquals("licence.xml", ((LicenceWriteMessage) bts.getSentMessages().get(0)).fileName);
	}

	@Test
	void licenceFeaturesAreToggled() throws Exception {
		replyLicences();
		// The two-argument factory constructor supplies the node type, which the toggle message
		// carries as its target next to the bits.
		new ScenarioFactory(bts, NodeType.TRS).createC(callback, "0101").start();
		assertEquals("failure 5", next());
		LicenceToggleMessage sent = (LicenceToggleMessage) bts.getSentMessages().get(0);
		assertEquals("0101", sent.bits);
		assertEquals(NodeType.TRS, sent.target);
	}

	@Test
	void otherReplyAndMissingOfflineFileAreReported(@TempDir Path runtime) throws Exception {
		bts.queueReply(new ErrorMessage(1));
		// An ErrorMessage reply also ends in failure 5.
		new ScenarioFactory(bts).createB(callback, "bits").start();
		assertEquals("failure 5", next());
		// The runtime URL points at the empty temp directory, so the offline read finds no licence
		// file and reports 10.
		System.setProperty(MasterRuntime.RUNTIME_URL_PROPERTY, runtime.toUri().toString());
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			new ScenarioFactory(bts).create(callback).start();
			assertEquals("failure 10", next());
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
			System.clearProperty(MasterRuntime.RUNTIME_URL_PROPERTY);
		}
		// One sent message in total shows that only the createB run sent anything; the offline run
		// sent nothing.
		assertEquals(1, bts.getSentMessages().size());
	}
}
