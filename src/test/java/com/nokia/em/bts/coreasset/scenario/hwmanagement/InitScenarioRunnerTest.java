/*
 * Runs the scenario ScenarioFactory builds for an ErrorReporter and checks that it reports either
 * the HwConfig taken from the reply or an integer result code. run primes the connection with one
 * reply, which may be null, starts the scenario and waits on a latch for either callback. The
 * tests cover a config reply, an ErrorMessage (68), no reply (28) and snapshot mode (85), the last
 * enabled through a system property that is cleared afterwards.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.CoreAssetConfigMessage;
import com.nokia.em.bts.coreasset.message.InitRequest;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

class InitScenarioRunnerTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

	/** Runs the init scenario against the reply; returns the HW configuration or the result code. */
	private Object run(BtsMessage reply) throws InterruptedException {
		// Typed as Object so one helper can return a HwConfig or a boxed Integer; assertEquals(68,
		// ...) boxes 68 to an Integer and compares it with the stored value.
		final AtomicReference<Object> result = new AtomicReference<Object>();
		final CountDownLatch finished = new CountDownLatch(1);
		bts.queueReply(reply);
		new ScenarioFactory(bts).create(new ErrorReporter() {
			public void reportConfig(HwConfig config) {
				result.set(config);
				finished.countDown();
			}

			public void reportResult(int code) {
				result.set(code);
				finished.countDown();
			}
		}).start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return result.get();
	}

	@Test
	void configurationIsRead() throws Exception {
		CoreAssetConfigMessage reply = new CoreAssetConfigMessage(1,
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("reply"));
		// The expected config comes from the same reply object, so the scenario passes if it
		// reports what the message itself returns.
		assertEquals(reply.getHwConfig(), run(reply));
		assertTrue(bts.getSentMessages().get(0) instanceof InitRequest);
	}

	@Test
	void failuresGiveTheirCodes() throws Exception {
		assertEquals(68, run(new ErrorMessage(1)));
		// Both runs share the connection; each one queues its own reply (here null) just before it
		// starts.
		assertEquals(28, run(null));
	}

	@Test
	void offlineGives85() throws Exception {
		// The property is JVM-wide, so the finally block clears it before other tests run; while
		// it is set, the same null reply gives 85 instead of 28.
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			assertEquals(85, run(null));
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
	}
}
