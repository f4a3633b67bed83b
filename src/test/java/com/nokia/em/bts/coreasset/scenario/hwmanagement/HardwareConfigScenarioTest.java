/*
 * Checks the configuration scenario that ScenarioFactory builds from an HwUnitSpec, request id 4,
 * the target "unit" and empty HwAttributes. run queues the replies in order on one shared
 * connection, starts the scenario and records every callback until a success or failure ends it. A
 * positive FaultMessage acknowledges the request and triggers configPending. The next reply, an
 * HwConfigResponse, then decides between success and a failure carrying its result. Any other
 * first reply ends the run at once with a failure code.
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

import com.nokia.em.bts.coreasset.message.HwConfigMessage;
import com.nokia.em.bts.coreasset.message.HwConfigResponse;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class HardwareConfigScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

	/** Configures item "unit" (request 4) against the replies; returns the callbacks. */
	private List<Object> run(BtsMessage... replies) throws InterruptedException {
		// Callbacks may arrive on a thread other than the test's, so the list is copy-on-write.
		final List<Object> events = new CopyOnWriteArrayList<Object>();
		final CountDownLatch finished = new CountDownLatch(1);
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		new ScenarioFactory(bts).create(new HwUnitSpec() {
			public void configPending(int requestId, String target) {
				events.add("pending " + requestId + " " + target);
			}

			public void configSucceeded(int requestId, String target) {
				events.add("succeeded " + requestId + " " + target);
				// Only success and failure release the wait; configPending is just recorded.
				finished.countDown();
			}

			public void configFailed(int requestId, String target, int code) {
				events.add(code);
				finished.countDown();
			}
		}, 4, "unit", new HwAttributes()).start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return events;
	}

	/** The BTS's configuration result (its tag names are hidden, so the result is given here). */
	private static HwConfigResponse response(final int result) throws Exception {
		// The element stays empty because the getResult override supplies the value, so no reply
		// XML has to be built.
		return new HwConfigResponse(1,
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("reply")) {
			public int getResult() {
				return result;
			}
		};
	}

	@Test
	void itemIsConfigured() throws Exception {
		assertEquals(List.of("pending 4 unit", "succeeded 4 unit"),
				run(new FaultMessage(1, true, 0, ""), response(36)));
		assertTrue(bts.getSentMessages().get(0) instanceof HwConfigMessage);
	}

	@Test
	void failuresGiveTheirCodes() throws Exception {
		assertEquals(List.of("pending 4 unit", 40), run(new FaultMessage(1, true, 0, ""), response(40)));
		// A negative acknowledgement fails with its own code 12 and never reaches configPending.
		assertEquals(List.of(12), run(new FaultMessage(2, false, 12, "")));
		assertEquals(List.of(68), run(new ErrorMessage(3)));
		assertEquals(List.of(28), run(new BtsMessage(4)));
	}

	@Test
	void noReplyGives87() throws Exception {
		// The cast makes the varargs array hold one null reply; a bare null would be taken as the
		// array itself, and the loop in run would throw.
		assertEquals(List.of(87), run((BtsMessage) null));
	}
}
