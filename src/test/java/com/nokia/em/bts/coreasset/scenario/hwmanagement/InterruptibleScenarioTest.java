/*
 * Checks the cancellable scenario ScenarioFactory builds for an HwPortSetting with the extra true
 * argument. An accepted reply gives onSuccess, no reply gives 87, and stop while the scenario
 * waits deletes it without any callback. The connection subclass releases one latch when a message
 * is sent and another when a scenario is deleted. The stop test uses them to call stop only after
 * the request has gone out and then to confirm the cleanup.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ScenarioStartRequest;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class InterruptibleScenarioTest {

	private final CountDownLatch sent = new CountDownLatch(1);
	private final CountDownLatch deleted = new CountDownLatch(1);
	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
		@Override
		public boolean sendToBTS(BtsMessage message) {
			// super runs first so the message is already in getSentMessages when the latch
			// releases the test thread.
			super.sendToBTS(message);
			sent.countDown();
			return true;
		}

		@Override
		public synchronized void deleteScenario(int scenarioId) {
			super.deleteScenario(scenarioId);
			deleted.countDown();
		}
	};
	/**
	 * -100 means no callback yet, since onSuccess stores 0 and onFailure stores the code.
	 */
	private final AtomicInteger result = new AtomicInteger(-100);
	private final CountDownLatch finished = new CountDownLatch(1);
	/**
	 * The cast gives access to stop, which the third test needs.
	 */
	private final InterruptibleScenario scenario = (InterruptibleScenario) new ScenarioFactory(bts).create(new HwPortSetting() {
		public void onSuccess() {
			result.set(0);
			finished.countDown();
		}

		public void onFailure(int code) {
			result.set(code);
			finished.countDown();
		}
	}, true);

	@Test
	void portSettingIsAccepted() throws Exception {
		// A FaultMessage with true and code 0 is the accepted reply; the expected 0 comes from
		// onSuccess.
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		scenario.start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals(0, result.get());
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioStartRequest);
	}

	@Test
	void noReplyGives87() throws Exception {
		bts.queueReply(null);
		scenario.start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals(87, result.get());
	}

	@Test
	void stopDuringTheWaitIsSilent() throws Exception {
		// No reply is queued, which keeps the scenario waiting so that stop lands during the wait.
		scenario.start();
		assertTrue(sent.await(5, TimeUnit.SECONDS));
		scenario.stop();
		assertTrue(deleted.await(5, TimeUnit.SECONDS));
		// A count still at 1 shows that neither onSuccess nor onFailure ran after stop.
		assertEquals(1, finished.getCount());
	}
}
