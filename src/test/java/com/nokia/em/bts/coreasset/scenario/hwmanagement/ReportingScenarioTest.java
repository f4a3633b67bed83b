/*
 * Checks the scenario ScenarioFactory builds for a StateCallback plus four boolean options,
 * recording every callback in order. notifyPending adds an event without releasing the latch; only
 * reportSuccess or reportCode ends a run, so the list shows whether pending came before the
 * result. An accepted FaultMessage gives success, a refused one its own code, an ErrorMessage 68,
 * a plain BtsMessage 28 and no reply 87. In snapshot mode the result is 85 with no pending notice.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ConfigMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class ReportingScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

	/** Sends the four options; returns the callbacks. */
	private List<Object> run(BtsMessage reply) throws InterruptedException {
		// A copy-on-write list lets callbacks append from any thread while the test thread later
		// reads the whole list.
		final List<Object> events = new CopyOnWriteArrayList<Object>();
		final CountDownLatch finished = new CountDownLatch(1);
		bts.queueReply(reply);
		new ScenarioFactory(bts).create(new StateCallback() {
			public void notifyPending() {
				events.add("pending");
			}

			public void reportSuccess() {
				events.add("success");
				finished.countDown();
			}

			public void reportCode(int code) {
				events.add(code);
				finished.countDown();
			}
		}, true, false, true, false).start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return events;
	}

	@Test
	void optionsAreSent() throws Exception {
		// The test checks only that a ConfigMessage was sent first, not how the four options
		// appear in it.
		assertEquals(List.of("pending", "success"), run(new FaultMessage(1, true, 0, "")));
		assertTrue(bts.getSentMessages().get(0) instanceof ConfigMessage);
	}

	@Test
	void failuresGiveTheirCodes() throws Exception {
		assertEquals(List.of("pending", 12), run(new FaultMessage(1, false, 12, "")));
		assertEquals(List.of("pending", 68), run(new ErrorMessage(2)));
		// A bare BtsMessage is neither a fault nor an error reply and ends with the general code
		// 28.
		assertEquals(List.of("pending", 28), run(new BtsMessage(3)));
	}

	@Test
	void noResponseGives87() throws Exception {
		assertEquals(List.of("pending", 87), run(null));
	}

	@Test
	void offlineGives85() throws Exception {
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			// List.of(85) with no "pending" shows that in snapshot mode the scenario reports
			// before it announces pending.
			assertEquals(List.of(85), run(null));
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
	}
}
