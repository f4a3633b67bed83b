/*
 * Tests HardwareManagementScenario, built by ScenarioFactory from a StatusListener, true and the
 * name "scenario". After the single queued reply is read, the listener receives either success or
 * a failure code. The connection subclass opens one latch on the first send and another when
 * deleteScenario runs. This lets a test stop the scenario mid-wait and confirm that it cleaned up
 * without calling the listener.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.HwManagementEnableMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class HardwareManagementScenarioTest {

	private final CountDownLatch sent = new CountDownLatch(1);
	private final CountDownLatch deleted = new CountDownLatch(1);
	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
		@Override
		public boolean sendToBTS(BtsMessage message) {
			super.sendToBTS(message);
			sent.countDown();
			return true;
		}

		@Override
		public synchronized void deleteScenario(int scenarioId) {
			// The base removal runs first; the latch then tells the test that stop has reached
			// this point.
			super.deleteScenario(scenarioId);
			deleted.countDown();
		}
	};
	private final AtomicInteger result = new AtomicInteger(-100);
	private final CountDownLatch finished = new CountDownLatch(1);
	/**
	 * Built once per test instance, so each scenario and latch serves a single run.
	 */
	private final HardwareManagementScenario scenario = (HardwareManagementScenario) new ScenarioFactory(bts).create(new StatusListener() {
		public void reportSuccess() {
			result.set(0);
			finished.countDown();
		}

		public void reportCode(int code) {
			result.set(code);
			finished.countDown();
		}
	}, true, "scenario");

	private int run(BtsMessage reply) throws InterruptedException {
		bts.queueReply(reply);
		scenario.start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return result.get();
	}

	@Test
	void namedScenarioIsStarted() throws Exception {
		assertEquals(0, run(new FaultMessage(1, true, 0, "")));
		assertTrue(bts.getSentMessages().get(0) instanceof HwManagementEnableMessage);
	}

	@Test
	void failuresGiveTheirCodes() throws Exception {
		// Each call uses a fresh test instance, because run on this one would find finished
		// already at zero after the first result; the null reply in the third call gives 87.
		assertEquals(12, new HardwareManagementScenarioTest().run(new FaultMessage(1, false, 12, "")));
		assertEquals(68, new HardwareManagementScenarioTest().run(new ErrorMessage(1)));
		assertEquals(87, new HardwareManagementScenarioTest().run(null));
	}

	@Test
	void stopDuringTheWaitIsSilent() throws Exception {
		scenario.start();
		assertTrue(sent.await(5, TimeUnit.SECONDS));
		scenario.stop();
		assertTrue(deleted.await(5, TimeUnit.SECONDS));
		// A count still at 1 after the deletion means neither reportSuccess nor reportCode was
		// called.
		assertEquals(1, finished.getCount());
	}
}
