/*
 * Exercises the software command scenario by feeding it one reply at a time and reading the
 * FileTransferService callback it makes. Each callback becomes a string on a blocking queue, so
 * next() both waits for the scenario and compares by text. All runs in a test share one
 * connection, whose sent-message list keeps growing across runs.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class SoftwareCommandTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	/**
	 * Turns complete and fail into strings, so one assertEquals covers both an accepted command
	 * and each failure code.
	 */
	private final FileTransferService service = new FileTransferService() {
		public void complete(String id) {
			events.add("complete " + id);
		}

		public void fail(int errorCode) {
			events.add("fail " + errorCode);
		}
	};

	/**
	 * Waits up to five seconds. A null means no callback came, and the test fails here rather than
	 * at a confusing later comparison.
	 */
	private String next() throws InterruptedException {
		String event = events.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	@Test
	void acceptedCommandCompletes() throws Exception {
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		// The TRS node type given to the factory must end up as the target of the sent
		// SoftwareCommandMessage.
		new ScenarioFactory(bts, NodeType.TRS).create(service).start();
		assertEquals("complete 36", next());
		SoftwareCommandMessage sent = (SoftwareCommandMessage) bts.getSentMessages().get(0);
		assertEquals(NodeType.TRS, sent.target);
	}

	@Test
	void refusalErrorSilenceUnknownReplyAndOfflineAreReported() throws Exception {
		// Paired by index with expected. A refusal passes its own code 12 through, while an
		// ErrorMessage, no reply at all and a plain BtsMessage give 68, 87 and 28.
		BtsMessage[] replies = { new FaultMessage(1, false, 12, "no"), new ErrorMessage(1), null, new BtsMessage(1) };
		String[] expected = { "fail 12", "fail 68", "fail 87", "fail 28" };
		for (int i = 0; i < replies.length; i++) {
			bts.queueReply(replies[i]);
			new ScenarioFactory(bts).create(service).start();
			assertEquals(expected[i], next());
		}
		// In snapshot mode the scenario reports complete with 85 instead of sending a command.
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			new ScenarioFactory(bts).create(service).start();
			assertEquals("complete 85", next());
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
		// There are four messages, one per reply run above; the snapshot-mode run adds none.
		assertEquals(4, bts.getSentMessages().size());
	}
}
