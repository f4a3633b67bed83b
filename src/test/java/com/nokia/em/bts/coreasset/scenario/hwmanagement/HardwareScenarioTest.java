/*
 * Tests the status request scenario that ScenarioFactory builds from a StatusHandler. run queues
 * the replies in order, starts the scenario and records callbacks until a failure, a Status or an
 * AvailabilityState ends the wait. A positive FaultMessage yields "waiting", and the text of the
 * NameMessage that follows is matched to an AvailabilityState. Text that matches no state, or a
 * missing second reply, gives Status.UNKNOWN.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.NameMessage;
import com.nokia.em.bts.coreasset.message.StatusRequestMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class HardwareScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

	/** Runs a status request against the replies; returns the callbacks. */
	private List<Object> run(BtsMessage... replies) throws InterruptedException {
		// Copy-on-write because the callbacks may come from the scenario's own thread.
		final List<Object> events = new CopyOnWriteArrayList<Object>();
		final CountDownLatch finished = new CountDownLatch(1);
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		new ScenarioFactory(bts).create(new StatusHandler() {
			public void requestSent() {
				events.add("sent");
			}

			public void requestFailed() {
				events.add("failed");
				finished.countDown();
			}

			public void waitingForStatus() {
				events.add("waiting");
			}

			public void reportStatus(Status status) {
				events.add(status);
				finished.countDown();
			}

			public void reportAvailability(AvailabilityState state) {
				events.add(state);
				finished.countDown();
			}
		}).start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return events;
	}

	/** The BTS's availability reply (its tag name is hidden, so the text is given here). */
	private static NameMessage availability(final String text) throws Exception {
		// The empty element is never used for the text because getText is overridden, so any reply
		// wording can be tested without building XML.
		return new NameMessage(1, DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
				.createElement("reply")) {
			@Override
			public String getText() {
				return text;
			}
		};
	}

	@Test
	void availabilityIsReported() throws Exception {
		assertEquals(List.of("sent", "waiting", AvailabilityState.Available),
				run(new FaultMessage(1, true, 0, ""), availability("Available")));
		assertTrue(bts.getSentMessages().get(0) instanceof StatusRequestMessage);
	}

	@Test
	void failures() throws Exception {
		// A negative acknowledgement calls requestFailed with no waiting step.
		assertEquals(List.of("sent", "failed"), run(new FaultMessage(1, false, 12, "")));
		// An ErrorMessage gives TIMEOUT, while a missing first reply gives UNKNOWN.
		assertEquals(List.of("sent", StatusHandler.Status.TIMEOUT), run(new ErrorMessage(2)));
		assertEquals(List.of("sent", StatusHandler.Status.UNKNOWN), run((BtsMessage) null));
	}

	@Test
	void missingOrUnknownStatusGivesUnknown() throws Exception {
		assertEquals(List.of("sent", "waiting", StatusHandler.Status.UNKNOWN),
				run(new FaultMessage(1, true, 0, ""), availability("Other")));
		// The null here is the second element of a non-null array, so no cast is needed.
		assertEquals(List.of("sent", "waiting", StatusHandler.Status.UNKNOWN), run(new FaultMessage(2, true, 0, ""), null));
	}
}
