/*
 * Drives TrsScenarioRunner, built directly with the connection, a ResultReporter and "trs",
 * through a sequence of queued replies. Each ScenarioStatusMessage is passed to reportStatus and
 * the run continues past a not-ready status. An ErrorMessage ends the run with 68 and a missing
 * reply gives 28. start queues all replies before the runner starts, and next takes events one at
 * a time with a five-second bound.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.ScenarioSetupMessage;
import com.nokia.em.bts.rp.master.message.ScenarioStatusMessage;

/** Created with its constructor, as a caller does. */
class TrsScenarioRunnerTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	/**
	 * The replies are queued in argument order, and the expected events assume the runner takes
	 * them in that same order.
	 */
	private void start(BtsMessage... replies) {
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		new TrsScenarioRunner(bts, new ResultReporter() {
			public void reportResult(int code) {
				events.add("result " + code);
			}

			public void reportStatus(ScenarioStatusMessage status) {
				events.add("status " + status.isReady());
			}
		}, "trs").start();
	}

	private String next() throws InterruptedException {
		String event = events.poll(5, TimeUnit.SECONDS);
		assertTrue(event != null);
		return event;
	}

	@Test
	void eachStatusIsReportedUntilTheScenarioIsReady() throws Exception {
		// A not-ready status followed by a ready one gives exactly two status events, in that
		// order.
		start(new ScenarioStatusMessage(1, false), new ScenarioStatusMessage(1, true));
		assertEquals("status false", next());
		assertEquals("status true", next());
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioSetupMessage);
	}

	@Test
	void errorAndOtherRepliesEndWithTheirCodes() throws Exception {
		// The run still reports the first status before the ErrorMessage ends it with 68.
		start(new ScenarioStatusMessage(1, false), new ErrorMessage(1));
		assertEquals("status false", next());
		assertEquals("result 68", next());
		// The cast passes null as a single element; without it the varargs array itself would be
		// null and the for loop would throw.
		start((BtsMessage) null);
		assertEquals("result 28", next());
	}
}
