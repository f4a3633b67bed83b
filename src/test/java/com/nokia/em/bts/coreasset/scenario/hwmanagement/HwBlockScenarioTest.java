/*
 * Tests HwBlockScenario for unit index 3. start releases the unit and stop blocks it again, and
 * each step is answered by one queued reply. Listener events go into a blocking queue so the test
 * can wait for each one in turn. A stop with no earlier release sends nothing. A failed block ends
 * the session, so start can run again afterwards.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ScenarioBlockRequest;
import com.nokia.em.bts.coreasset.message.ScenarioStateRequest;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class HwBlockScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	/**
	 * A blocking queue lets next wait up to five seconds for an event raised on the scenario's
	 * thread.
	 */
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	private final HwBlockScenario scenario = (HwBlockScenario) new ScenarioFactory(bts).create(new HwBlockListener() {
		public void onReleased(int index) {
			events.add("released " + index);
		}

		public void onReleaseFailed(int index, int code) {
			events.add("release failed " + index + " " + code);
		}

		public void onActivated(int index) {
			events.add("activated " + index);
		}

		public void onActivationFailed(int index, int code) {
			events.add("activation failed " + index + " " + code);
		}
	}, 3);

	private String next() throws InterruptedException {
		String event = events.poll(5, TimeUnit.SECONDS);
		// A poll that times out returns null, which fails here instead of in a later comparison.
		assertTrue(event != null);
		return event;
	}

	@Test
	void unitIsReleasedAndBlockedAgainOnStop() throws Exception {
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		scenario.start();
		assertEquals("released 3", next());
		// The reply to the block request is queued before stop so it is ready when the scenario
		// waits.
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		scenario.stop();
		assertEquals("activated 3", next());
		List<BtsMessage> sent = bts.getSentMessages();
		// The release goes out first as ScenarioStateRequest and the block second as
		// ScenarioBlockRequest.
		assertTrue(sent.get(0) instanceof ScenarioStateRequest && sent.get(1) instanceof ScenarioBlockRequest);
	}

	@Test
	void stopWithoutAReleaseSendsNothing() throws Exception {
		// The queued reply stays unused: nothing is sent and no event appears within one second.
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		scenario.stop();
		assertEquals(null, events.poll(1, TimeUnit.SECONDS));
		assertTrue(bts.getSentMessages().isEmpty());
	}

	@Test
	void failedBlockEndsTheSession() throws Exception {
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		scenario.start();
		assertEquals("released 3", next());
		bts.queueReply(new ErrorMessage(1));
		scenario.stop();
		assertEquals("activation failed 3 68", next());
		bts.queueReply(new FaultMessage(2, false, 12, ""));
		// start throws IllegalStateException while the previous session is still closing, so it is
		// retried until accepted; the five-second preemptive limit aborts a loop that never
		// succeeds.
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
		// The second session's negative acknowledgement is reported as a release failure with its
		// code 12.
		assertEquals("release failed 3 12", next());
	}
}
