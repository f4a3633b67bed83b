/*
 * Tests HwRequestScenario, which ScenarioFactory builds from an HwQuery plus a bus number and a
 * rack string, and which sends an HwRequestMessage. run uses bus 2 and "rack1" and returns 0 on
 * success or the error code. A negative acknowledgement keeps its own code, while the other
 * failures map to fixed codes. A separate test checks that the rack string is XML-escaped when it
 * is stored in params.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.HwRequestMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class HwRequestScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

	/** Runs a request by bus and rack against the reply; returns 0 on success, else the error code. */
	private int run(BtsMessage reply) throws InterruptedException {
		// -100 is a sentinel that no expected outcome uses.
		final AtomicInteger result = new AtomicInteger(-100);
		final CountDownLatch finished = new CountDownLatch(1);
		bts.queueReply(reply);
		new ScenarioFactory(bts).create(new HwQuery() {
			public void onSuccess() {
				result.set(0);
				finished.countDown();
			}

			public void onError(int code) {
				result.set(code);
				finished.countDown();
			}
		}, 2, "rack1").start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return result.get();
	}

	@Test
	void requestByBusAndRackIsAccepted() throws Exception {
		assertEquals(0, run(new FaultMessage(1, true, 0, "")));
		assertTrue(bts.getSentMessages().get(0) instanceof HwRequestMessage);
	}

	@Test
	void rackUdnIsEscaped() {
		// The cast selects the HwQuery overload for the null listener; the scenario is never
		// started, so the listener is never called.
		HwRequestScenario scenario = (HwRequestScenario) new ScenarioFactory(bts).create((HwQuery) null, "R&D<7>");
		// & becomes &amp;, < becomes &lt; and > becomes &gt;, so "R&D<7>" turns into the expected
		// string.
		assertEquals("R&amp;D&lt;7&gt;", scenario.params.toString());
	}

	@Test
	void failuresGiveTheirCodes() throws Exception {
		// A negative acknowledgement passes its own code; an ErrorMessage gives 68 and a plain
		// BtsMessage gives 28.
		assertEquals(12, run(new FaultMessage(1, false, 12, "")));
		assertEquals(68, run(new ErrorMessage(2)));
		assertEquals(28, run(new BtsMessage(3)));
	}

	@Test
	void noReplyGives87() throws Exception {
		assertEquals(87, run(null));
	}

	@Test
	void offlineGives85() throws Exception {
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			// Snapshot mode gives 85 where the missing reply alone gives 87.
			assertEquals(85, run(null));
		} finally {
			// Cleared in finally so the JVM-wide property does not carry over into other tests.
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
	}
}
