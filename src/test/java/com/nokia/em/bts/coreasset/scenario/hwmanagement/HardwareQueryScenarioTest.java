/*
 * Tests the item query scenario that ScenarioFactory builds from an HwItem callback. run queues
 * the replies in order, starts the scenario and records callbacks in order until completion,
 * rejection or failure ends the wait. A positive FaultMessage acknowledgement produces "pending",
 * and an HwEntryListMessage after it completes the query. Any other sequence ends in a rejection
 * or a FailureReason.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;


import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.HwQueryMessage;
import com.nokia.em.bts.coreasset.message.HwEntryListMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class HardwareQueryScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

	/** Runs an item query against the replies; returns the callbacks. */
	private List<Object> run(BtsMessage... replies) throws InterruptedException {
		// Copy-on-write because the callbacks may come from the scenario's own thread.
		final List<Object> events = new CopyOnWriteArrayList<Object>();
		final CountDownLatch finished = new CountDownLatch(1);
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		new ScenarioFactory(bts).create(new HwItem() {
			public void queryStarted() {
				// Expected first in every case, including the one where no reply arrives.
				events.add("started");
			}

			public void responsePending() {
				events.add("pending");
			}

			public void queryCompleted() {
				events.add("completed");
				finished.countDown();
			}

			public void queryRejected() {
				events.add("rejected");
				finished.countDown();
			}

			public void queryFailed(FailureReason reason) {
				events.add(reason);
				finished.countDown();
			}
		}).start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return events;
	}

	@Test
	void itemQueryCompletes() throws Exception {
		assertEquals(List.of("started", "pending", "completed"),
				run(new FaultMessage(1, true, 0, ""), new HwEntryListMessage(1)));
		assertTrue(bts.getSentMessages().get(0) instanceof HwQueryMessage);
	}

	@Test
	void failures() throws Exception {
		// A negative acknowledgement gives a rejection rather than a FailureReason, and no pending
		// step.
		assertEquals(List.of("started", "rejected"), run(new FaultMessage(1, false, 12, "")));
		// An ErrorMessage is reported as TIMEOUT, the same outcome as no reply at all.
		assertEquals(List.of("started", HwItem.FailureReason.TIMEOUT), run(new ErrorMessage(2)));
		// After an acknowledgement, a plain BtsMessage in place of the entry list gives UNKNOWN.
		assertEquals(List.of("started", "pending", HwItem.FailureReason.UNKNOWN),
				run(new FaultMessage(3, true, 0, ""), new BtsMessage(3)));
	}

	@Test
	void noReplyGivesTimeout() throws Exception {
		// The cast keeps the null as the single element of the varargs array.
		assertEquals(List.of("started", HwItem.FailureReason.TIMEOUT), run((BtsMessage) null));
	}
}
