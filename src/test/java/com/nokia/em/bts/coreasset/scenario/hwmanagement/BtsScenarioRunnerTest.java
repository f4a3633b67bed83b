/*
 * Exercises BtsScenarioRunner, which ScenarioFactory builds from an HwOperation callback, a phase,
 * 1, 2 and ScenarioTrigger.ON_ENABLE. Each test queues one reply on a BTSConnectionImpl, starts
 * the runner and blocks until the callback fires. It then checks the code that was delivered and
 * the type of the first message sent. The connection subclass opens a latch on the first send, so
 * a test can stop the runner while it is still waiting for a reply. JUnit creates a new instance
 * for each test, so every latch and the result holder are used once.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.DocumentStatusMessage;
import com.nokia.em.bts.coreasset.message.StartScenarioMessage;
import com.nokia.em.bts.coreasset.message.StopCellScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation.ScenarioPhase;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation.ScenarioTrigger;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

class BtsScenarioRunnerTest {

	/**
	 * Opened by the first sendToBTS call; stopDuringTheWaitGives62 waits on it before calling
	 * stop.
	 */
	private final CountDownLatch sent = new CountDownLatch(1);
	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
		@Override
		public boolean sendToBTS(BtsMessage message) {
			// The base send runs first, so the message still shows up in getSentMessages; the
			// fixed true is then returned to the runner whatever the base returned.
			super.sendToBTS(message);
			sent.countDown();
			return true;
		}
	};
	/**
	 * -100 matches no expected code, so a callback that never sets the value cannot pass an
	 * assertion.
	 */
	private final AtomicInteger result = new AtomicInteger(-100);
	private final CountDownLatch finished = new CountDownLatch(1);

	private BtsScenarioRunner runner(ScenarioPhase phase) {
		return (BtsScenarioRunner) new ScenarioFactory(bts).create(new HwOperation() {
			public void reportResult(int code) {
				result.set(code);
				finished.countDown();
			}

			// A fault is recorded as 0, the same value that a result code of 0 gives.
			public void reportFault() {
				result.set(0);
				finished.countDown();
			}
		}, phase, 1, 2, ScenarioTrigger.ON_ENABLE);
	}

	private int run(ScenarioPhase phase, BtsMessage reply) throws InterruptedException {
		// Queued before start so the reply is already there when the runner begins waiting.
		bts.queueReply(reply);
		runner(phase).start();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return result.get();
	}

	@Test
	void startOnACellIsAccepted() throws Exception {
		// In INPUT phase the status 34 reply ends with code 0, while in OUTPUT phase below the
		// status 5 is handed through unchanged.
		assertEquals(0, run(ScenarioPhase.INPUT, new DocumentStatusMessage(1, 34)));
		assertTrue(bts.getSentMessages().get(0) instanceof StartScenarioMessage);
	}

	@Test
	void stopOnACellReportsTheResultCode() throws Exception {
		assertEquals(5, run(ScenarioPhase.OUTPUT, new DocumentStatusMessage(1, 5)));
		assertTrue(bts.getSentMessages().get(0) instanceof StopCellScenarioMessage);
	}

	@Test
	void unparsedStatusGives28() throws Exception {
		// A status of -1 is not passed through as 34 and 5 are; the runner reports 28 instead.
		assertEquals(28, run(ScenarioPhase.INPUT, new DocumentStatusMessage(1, -1)));
	}

	@Test
	void errorMessageGives68() throws Exception {
		assertEquals(68, run(ScenarioPhase.INPUT, new ErrorMessage(1)));
	}

	@Test
	void stopDuringTheWaitGives62() throws Exception {
		// No reply is queued here, so the runner keeps waiting until stop ends it with 62.
		BtsScenarioRunner runner = runner(ScenarioPhase.INPUT);
		runner.start();
		assertTrue(sent.await(5, TimeUnit.SECONDS));
		runner.stop();
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		assertEquals(62, result.get());
	}
}
