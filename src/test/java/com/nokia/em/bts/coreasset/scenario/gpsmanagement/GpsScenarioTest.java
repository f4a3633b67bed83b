/*
 * Tests two GPS scenarios from ScenarioFactory: create(recorder, 3, true), which sends a
 * ScenarioStartMessage, and create(recorder, 2), which sends a ScenarioCreateMessage. The cases
 * cover acceptance, refusal, error, silence, stopping and snapshot mode. The subclassed connection
 * signals the first send, signals a finished scenario deletion, and makes createScenario wait on a
 * latch that a test can hold. Recorder implements both listener interfaces and counts down
 * finished on its first event, and run waits on that.
 */
package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ScenarioCreateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class GpsScenarioTest {

	/**
	 * All three latches are single-use. That is enough because JUnit builds a new instance for
	 * every test.
	 */
	private final CountDownLatch sent = new CountDownLatch(1);
	private final CountDownLatch deleted = new CountDownLatch(1);
	/**
	 * This is volatile because the test thread replaces it while createScenario reads it on the
	 * scenario's thread. With a count of 0, await returns at once unless a test has installed a
	 * held latch.
	 */
	private volatile CountDownLatch creating = new CountDownLatch(0);
	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
		@Override
		public int createScenario() {
			try {
				creating.await();
			} catch (InterruptedException e) {
				// The interrupt flag is restored and creation still goes ahead through super.
				Thread.currentThread().interrupt();
			}
			return super.createScenario();
		}

		@Override
		public boolean sendToBTS(BtsMessage message) {
			sent.countDown();
			return super.sendToBTS(message);
		}

		@Override
		public synchronized void deleteScenario(int scenarioId) {
			super.deleteScenario(scenarioId);
			// The countdown follows super, so a waiter knows the deletion has finished, not merely
			// started.
			deleted.countDown();
		}
	};
	private final List<Object> events = new CopyOnWriteArrayList<Object>();
	private final CountDownLatch finished = new CountDownLatch(1);
	private final Recorder recorder = new Recorder();

	/** Both GPS listeners. */
	private class Recorder implements BtsControl, ScenarioListener {
		public void onSuccess() {
			record("success");
		}

		public void onFailure(int errorCode) {
			record(errorCode);
		}

		public void scenarioSucceeded() {
			record("success");
		}

		public void scenarioFailed(int errorCode) {
			record(errorCode);
		}

		private void record(Object event) {
			events.add(event);
			finished.countDown();
		}
	}

	private List<Object> run(Scenario scenario, BtsMessage... replies) throws InterruptedException {
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		scenario.start();
		// Fails if no event arrives within 20 seconds. Later events may still be added after this
		// returns.
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		return events;
	}

	private GpsManagementScenario request() {
		return (GpsManagementScenario) new ScenarioFactory(bts).create(recorder, 3, true);
	}

	@Test
	void gpsRequestIsAcceptedAndReleased() throws Exception {
		assertEquals(List.of("success"), run(request(), new FaultMessage(1, true, 0, "")));
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioStartMessage);
		// After an accepted request, the BTS scenario is still deleted.
		assertTrue(deleted.await(20, TimeUnit.SECONDS));
	}

	@Test
	void refusedGpsRequestGivesItsCode() throws Exception {
		assertEquals(List.of(12), run(request(), new FaultMessage(1, false, 12, "")));
	}

	@Test
	void gpsRequestErrorMessageGives68() throws Exception {
		// The request reports an ErrorMessage as 68, whereas the create(recorder, 2) scenario
		// reports one as 28.
		assertEquals(List.of(68), run(request(), new ErrorMessage(1)));
	}

	@Test
	void gpsRequestNoReplyGives87() throws Exception {
		// The cast makes null a single varargs element, so one null reply is queued. Without it,
		// null would be the array itself, and the loop in run would throw.
		assertEquals(List.of(87), run(request(), (BtsMessage) null));
	}

	@Test
	void stoppedGpsRequestReportsNothing() throws Exception {
		GpsManagementScenario scenario = request();
		// No reply is queued. Waiting for the first send makes sure the stop comes after the
		// request has gone out.
		scenario.start();
		assertTrue(sent.await(20, TimeUnit.SECONDS));
		scenario.stop();
		assertTrue(deleted.await(20, TimeUnit.SECONDS));
		// Stopping deletes the scenario and reports nothing to the listener.
		assertTrue(events.isEmpty());
	}

	/** Stops the scenario before its task has created the BTS scenario: the BTS's reply is not reported. */
	private void stopBeforeCreation(Scenario scenario) throws Exception {
		// The held latch blocks the task inside createScenario, so stop runs before the BTS
		// scenario exists. Countdown then releases the task even though the accepting reply is
		// already queued.
		creating = new CountDownLatch(1);
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		scenario.start();
		scenario.stop();
		creating.countDown();
		assertTrue(deleted.await(20, TimeUnit.SECONDS));
		assertTrue(events.isEmpty());
	}

	@Test
	void gpsRequestStoppedAtOnceReportsNothing() throws Exception {
		stopBeforeCreation(request());
	}

	@Test
	void offlineGpsRequestGives85() throws Exception {
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			// No reply is queued, and snapshot mode alone gives 85.
			assertEquals(List.of(85), run(request()));
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
	}

	@Test
	void gpsScenarioSucceeds() throws Exception {
		// An accepted create(recorder, 2) scenario succeeds, and the first message it sends is a
		// ScenarioCreateMessage.
		assertEquals(List.of("success"), run(new ScenarioFactory(bts).create(recorder, 2), new FaultMessage(1, true, 0, "")));
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioCreateMessage);
	}

	@Test
	void gpsScenarioRefusalGivesItsCode() throws Exception {
		assertEquals(List.of(12), run(new ScenarioFactory(bts).create(recorder, 2), new FaultMessage(1, false, 12, "")));
	}

	@Test
	void gpsScenarioErrorMessageGives28() throws Exception {
		assertEquals(List.of(28), run(new ScenarioFactory(bts).create(recorder, 2), new ErrorMessage(1)));
	}

	@Test
	void gpsScenarioNoReplyGives87() throws Exception {
		assertEquals(List.of(87), run(new ScenarioFactory(bts).create(recorder, 2), (BtsMessage) null));
	}

	@Test
	void gpsScenarioStoppedAtOnceReportsNothing() throws Exception {
		stopBeforeCreation(new ScenarioFactory(bts).create(recorder, 2));
	}
}
