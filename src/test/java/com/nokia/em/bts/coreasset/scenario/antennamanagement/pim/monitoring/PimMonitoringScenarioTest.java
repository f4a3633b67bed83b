/*
 * Drives a PIM monitoring scenario through start and stop over a BTSConnectionImpl whose replies
 * are queued in advance, using two latches to wait for the listener's onStarted and onStopped
 * callbacks. Each queued accepted FaultMessage answers one request the scenario sends.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.pim.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class PimMonitoringScenarioTest {

	@Test
	void pimMonitoringStartsAndStops() throws Exception {
		BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch stopped = new CountDownLatch(1);
		// The factory result is cast, so this overload taking a list and an int must build a
		// PimMonitoringScenario; only the started and stopped callbacks matter here.
		PimMonitoringScenario scenario = (PimMonitoringScenario) new ScenarioFactory(bts).create(List.of(5), 2, new PimListener() {
			public void onStartFailed(int errorCode) {
			}

			public void onStarted() {
				started.countDown();
			}

			public void onProgress(int progress) {
			}

			public void onAborted(int errorCode) {
			}

			public void onStopped() {
				stopped.countDown();
			}

			public void onTimeout() {
			}
		});

		bts.queueReply(new FaultMessage(1, true, 0, ""));
		scenario.start();
		assertTrue(started.await(20, TimeUnit.SECONDS));
		scenario.stop();
		// The reply for the stop is queued only after stop() returns, and exactly two messages
		// must go out, one per phase.
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		assertTrue(stopped.await(20, TimeUnit.SECONDS));
		assertEquals(2, bts.getSentMessages().size());
		assertTrue(bts.getSentMessages().get(0) instanceof ScenarioStartMessage);
	}
}
