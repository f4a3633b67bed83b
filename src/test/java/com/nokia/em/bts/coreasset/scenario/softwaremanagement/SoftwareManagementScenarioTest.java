/*
 * Runs the software management scenario with a scripted list of replies and checks the single
 * ScenarioListener event that results. The scenario expects an acceptance first, then a result
 * message whose status and details decide between completion and failure. Other replies end it
 * earlier, each with its own code. run() queues all replies before start, because the scenario
 * reads them in order.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.CoreAssetInfoMessage;
import com.nokia.em.bts.coreasset.message.ScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class SoftwareManagementScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	/**
	 * Records each ScenarioListener method as text. Failures with and without details are told
	 * apart by whether a second field follows the code.
	 */
	private final ScenarioListener listener = new ScenarioListener() {
		public void onCompleted() {
			events.add("completed");
		}

		public void onFailure(int code) {
			events.add("failure " + code);
		}

		public void onFailureDetails(int code, String details) {
			events.add("failure " + code + " " + details);
		}

		public void onFault(int code) {
			events.add("fault " + code);
		}
	};

	/** The device's result: the status and details the BTS reports (their XML tags are hidden strings). */
	private static BtsMessage result(final int status, final String details) throws Exception {
		// Overrides getStatus and getValue on an empty element, so the test sets the status and
		// details directly.
		return new CoreAssetInfoMessage(1,
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("result")) {
			public int getStatus() {
				return status;
			}

			public String getValue() {
				return details;
			}
		};
	}

	/**
	 * Returns only the first event. The queue is shared across runs in a test, so an extra
	 * callback would show up as the next run's result.
	 */
	private String run(BtsMessage... replies) throws InterruptedException {
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		new ScenarioFactory(bts).create(listener).start();
		String event = events.poll(5, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	@Test
	void acceptedRequestCompletes() throws Exception {
		// A status of 36 in the result completes the run, and the first message sent is a
		// ScenarioMessage.
		assertEquals("completed", run(new FaultMessage(1, true, 0, ""), result(36, null)));
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioMessage);
	}

	@Test
	void failedResultRefusalErrorSilenceAndUnknownReplyAreReported() throws Exception {
		// Status 37 with details goes to onFailureDetails. The next line shows that null details
		// go to onFailure instead.
		assertEquals("failure 37 broken", run(new FaultMessage(1, true, 0, ""), result(37, "broken")));
		assertEquals("failure 37", run(new FaultMessage(1, true, 0, ""), result(37, null)));
		// An ErrorMessage in place of the result gives onFailureDetails with 68 and empty details,
		// hence the trailing space.
		assertEquals("failure 68 ", run(new FaultMessage(1, true, 0, ""), new ErrorMessage(1)));
		// A refusal goes to onFault with the reply's own code 12.
		assertEquals("fault 12", run(new FaultMessage(1, false, 12, "no")));
		// Before any acceptance, an ErrorMessage, no reply and an unknown BtsMessage give
		// onFailure with 68, 87 and 28.
		assertEquals("failure 68", run(new ErrorMessage(1)));
		assertEquals("failure 87", run((BtsMessage) null));
		assertEquals("failure 28", run(new BtsMessage(1)));
	}

	@Test
	void offlineModeSendsNothing() throws Exception {
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			// With no replies queued, snapshot mode fails with 85, and the count below shows that
			// nothing was sent.
			assertEquals("failure 85", run());
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
		assertEquals(0, bts.getSentMessages().size());
	}
}
