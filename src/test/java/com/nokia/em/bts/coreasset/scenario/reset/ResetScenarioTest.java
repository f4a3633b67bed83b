/*
 * Covers the reset scenarios from the factory: reset by id, plain reset, reset with four flags,
 * and createB with Boolean.TRUE, which sends an EnableMessage and retries after a refusal. One
 * ScenarioListener records succeeded or the failure code in a shared list and releases a single
 * latch, so most tests make one run and read the whole list. An accepted FaultMessage gives
 * succeeded, a refused one its code, an ErrorMessage 68, no reply 28 and snapshot mode 85. The
 * debug test sets ResetScenario.debugFlag and checks that each scenario still reports exactly
 * once.
 */
package com.nokia.em.bts.coreasset.scenario.reset;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.EnableMessage;
import com.nokia.em.bts.coreasset.message.ResetRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.btstests.ScenarioListener;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class ResetScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final List<Object> events = new CopyOnWriteArrayList<Object>();
	/**
	 * The latch drops on the first callback only, so a second run in one test cannot wait on it.
	 */
	private final CountDownLatch finished = new CountDownLatch(1);
	private final ScenarioListener listener = new ScenarioListener() {
		public void succeeded() {
			events.add("succeeded");
			finished.countDown();
		}

		public void failed(int code) {
			events.add(code);
			finished.countDown();
		}
	};

	/**
	 * The shared list is returned, so the caller sees every event recorded so far, not only this
	 * run's.
	 */
	private List<Object> run(Scenario scenario, BtsMessage... replies) throws InterruptedException {
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		scenario.start();
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		return events;
	}

	@Test
	void resetsTheBtsById() throws Exception {
		assertEquals(List.of("succeeded"),
				run(new ScenarioFactory(bts).create(listener, 7), new FaultMessage(1, true, 0, "")));
		assertTrue(bts.getSentMessages().get(0) instanceof ResetRequest);
	}

	@Test
	void refusedResetReportsItsCode() throws Exception {
		assertEquals(List.of(12), run(new ScenarioFactory(bts).create(listener), new FaultMessage(1, false, 12, "")));
	}

	@Test
	void errorMessageGives68() throws Exception {
		assertEquals(List.of(68), run(new ScenarioFactory(bts).create(listener), new ErrorMessage(1)));
	}

	@Test
	void noReplyGives28() throws Exception {
		assertEquals(List.of(28), run(new ScenarioFactory(bts).create(listener), (BtsMessage) null));
	}

	@Test
	void offlineGives85() throws Exception {
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			assertEquals(List.of(85), run(new ScenarioFactory(bts).create(listener)));
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
	}

	@Test
	void resetWithFlagsSendsAResetRequest() throws Exception {
		assertEquals(List.of("succeeded"), run(new ScenarioFactory(bts).create(listener, true, false, true, false),
				new FaultMessage(1, true, 0, "")));
		assertTrue(bts.getSentMessages().get(0) instanceof ResetRequest);
	}

	@Test
	void enableIsRetriedAfterARefusal() throws Exception {
		// The first reply refuses with 12 and the second accepts. A lone "succeeded" shows that
		// the refusal was retried, not reported, and the second sent message is the EnableMessage.
		assertEquals(List.of("succeeded"), run(new ScenarioFactory(bts).createB(listener, Boolean.TRUE),
				new FaultMessage(1, false, 12, ""), new FaultMessage(2, true, 0, "")));
		assertEquals(2, bts.getSentMessages().size());
		assertTrue(bts.getSentMessages().get(1) instanceof EnableMessage);
	}

	@Test
	void debugFlagStillGivesOneResultPerResetAndPerEnable() throws Exception {
		ResetScenario.debugFlag = true;
		try {
			ResetScenario reset = (ResetScenario) new ScenarioFactory(bts).create(listener);
			// This run ends when the latch drops on code 12, which spends the latch, so the enable
			// run is started directly and is not awaited through it.
			run(reset, new FaultMessage(1, false, 12, ""));
			RetryResetScenario enable = (RetryResetScenario) new ScenarioFactory(bts).createB(listener, Boolean.TRUE);
			bts.queueReply(new FaultMessage(2, true, 0, ""));
			enable.start();
			// Up to 100 polls of 50 ms (about five seconds) until both running flags clear; the
			// list must then hold exactly one result from each run, 12 and then succeeded.
			for (int n = 0; n < 100 && (reset.running || enable.running); n++) {
				Thread.sleep(50);
			}
			assertEquals(List.of(12, "succeeded"), events);
		} finally {
			// Both static flags are cleared so that later tests start with them false.
			ResetScenario.debugFlag = false;
			CoreAssetHelper.toggleEnabled = false;
		}
	}
}
