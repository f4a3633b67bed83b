/*
 * Exercises ManagementScenario, built directly with a connection, a ScenarioCallback and
 * NodeType.TRS, and checks how the element-state reply maps to reportSuccess or reportCode. run
 * queues one reply, starts a new scenario, and takes the first event from a blocking queue,
 * failing if none arrives within five seconds. Type code 36 is a success. Code 37 is reported as
 * 37, an ErrorMessage as 28 and a missing reply as 62.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ElementStateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequestMessage;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

/** Created with its constructor, as a caller does. */
class ManagementScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	/**
	 * A queue instead of a latch lets one test run several scenarios in turn, each taking the next
	 * event.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	private String run(BtsMessage reply) throws InterruptedException {
		bts.queueReply(reply);
		new ManagementScenario(bts, new ScenarioCallback() {
			public void reportSuccess() {
				events.add("success");
			}

			public void reportCode(int code) {
				events.add("code " + code);
			}
		}, BtsMessage.NodeType.TRS).start();
		// poll returns null on timeout, and the next line turns that into a failure.
		String event = events.poll(5, TimeUnit.SECONDS);
		assertTrue(event != null);
		return event;
	}

	/** The element state the BTS reports (the state's tag name is hidden, so the test gives the code). */
	private static ElementStateMessage state(final int typeCode) throws Exception {
		return new ElementStateMessage(1, DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
				.createElement("state")) {
			public int getTypeCode() {
				return typeCode;
			}
		};
	}

	@Test
	void readyElementIsASuccess() throws Exception {
		assertEquals("success", run(state(36)));
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioRequestMessage);
	}

	@Test
	void otherStatesAndRepliesGiveTheirCodes() throws Exception {
		// The runs share the connection and the queue, so each run must produce exactly one event;
		// an extra event would be read by the following run.
		assertEquals("code 37", run(state(37)));
		assertEquals("code 28", run(new ErrorMessage(2)));
		assertEquals("code 62", run(null));
	}
}
