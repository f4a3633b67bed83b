/*
 * Tests the scenario that ScenarioFactory builds from a ScenarioObserver and an HwConfig, which
 * sends a ScenarioSetMessage. run queues one reply and waits for onSuccess or onError, then
 * returns 0 or the error code. A negative acknowledgement keeps its own code, while the other
 * failure kinds map to fixed codes. With the snapshot mode system property set, the scenario
 * reports 85 with no reply queued. It can then be started again and reports 85 once more.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ScenarioSetMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class HwCommandScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

	/** Sends a HW configuration; returns 0 on success, else the error code. */
	private int run(BtsMessage reply) throws InterruptedException {
		// -100 is a sentinel that no expected outcome uses.
		final AtomicInteger result = new AtomicInteger(-100);
		final CountDownLatch finished = new CountDownLatch(1);
		bts.queueReply(reply);
		HwConfig config = new HwConfig();
		// Only slot 0 is set here; the offline test below uses an empty HwConfig.
		config.setSlot0("unit");
		new ScenarioFactory(bts).create(new ScenarioObserver() {
			public void onSuccess() {
				result.set(0);
				finished.countDown();
			}

			public void onError(int code) {
				result.set(code);
				finished.countDown();
			}
		}, config).start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return result.get();
	}

	@Test
	void configurationIsSent() throws Exception {
		assertEquals(0, run(new FaultMessage(1, true, 0, "")));
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioSetMessage);
	}

	@Test
	void failuresGiveTheirCodes() throws Exception {
		// A negative acknowledgement passes its own code through; an ErrorMessage gives 68 and a
		// plain BtsMessage gives 28.
		assertEquals(12, run(new FaultMessage(1, false, 12, "")));
		assertEquals(68, run(new ErrorMessage(2)));
		assertEquals(28, run(new BtsMessage(3)));
	}

	@Test
	void noReplyGives87() throws Exception {
		assertEquals(87, run(null));
	}

	@Test
	void offlineGives85AndCanRunAgain() throws Exception {
		// Collects the error from each of the two starts; onSuccess is not expected to run.
		final BlockingQueue<Integer> codes = new LinkedBlockingQueue<Integer>();
		final Scenario scenario = new ScenarioFactory(bts).create(new ScenarioObserver() {
			public void onSuccess() {
			}

			public void onError(int code) {
				codes.add(code);
			}
		}, new HwConfig());
		// Set after the scenario is created and before start; 85 is expected even though no reply
		// is queued.
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			scenario.start();
			assertEquals(85, codes.poll(5, TimeUnit.SECONDS));
			// A second start may throw IllegalStateException until the first run has finished, so
			// it is retried within five seconds.
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
				while (true) {
					try {
						scenario.start();
						return;
					} catch (IllegalStateException stillRunning) {
						Thread.onSpinWait();
					}
				}
			});
			assertEquals(85, codes.poll(5, TimeUnit.SECONDS));
		} finally {
			// Cleared in finally because the property is JVM-wide and would otherwise affect later
			// tests.
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
	}
}
