/*
 * Checks the VSWR monitoring scenario's start, progress and stop cycle plus its start failures.
 * Each callback is appended to a blocking queue as a string or, for progress, a boxed int. next()
 * takes events in order and fails the test if none arrives within 20 seconds, so each assertion
 * sees exactly the next callback.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.ScenarioProgressMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class VswrMonitoringScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	private final ScenarioCallback recorder = new ScenarioCallback() {
		public void onStartFailed(int errorCode) {
			events.add("start failed " + errorCode);
		}

		public void onStarted() {
			events.add("started");
		}

		public void onProgress(int progress) {
			events.add(progress);
		}

		public void onAborted(int errorCode) {
			events.add("aborted " + errorCode);
		}

		public void onStopped() {
			events.add("stopped");
		}

		public void onTimeout() {
			events.add("timeout");
		}
	};

	private Object next() throws InterruptedException {
		Object event = events.poll(20, TimeUnit.SECONDS);
		assertTrue(event != null);
		return event;
	}

	@Test
	void monitoringStartsReportsProgressAndStops() throws Exception {
		// The overload taking only a list is cast to VswrMonitoringScenario;
		// refusedStartGivesItsCode uses the overload with an extra int.
		VswrMonitoringScenario scenario = (VswrMonitoringScenario) new ScenarioFactory(bts).create(List.of(1, 2), recorder);
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		scenario.start();
		assertEquals("started", next());

		// Queued after the start, this reply reaches the running scenario; the overridden
		// getProgress makes the progress callback arrive as the Integer 40.
		bts.queueReply(new ScenarioProgressMessage(1, DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.newDocument().createElement("progress")) {
			@Override
			public int getProgress() {
				return 40;
			}
		});
		assertEquals(40, next());

		scenario.stop();
		bts.queueReply(new FaultMessage(1, true, 0, ""));
		assertEquals("stopped", next());
		// Two messages in total, and the second one, sent for the stop, must also be a
		// ScenarioStartMessage.
		assertEquals(2, bts.getSentMessages().size());
		assertTrue(bts.getSentMessages().get(1) instanceof ScenarioStartMessage);
	}

	@Test
	void refusedStartGivesItsCode() throws Exception {
		bts.queueReply(new FaultMessage(1, false, 12, ""));
		new ScenarioFactory(bts).create(List.of(1), 3, recorder).start();
		assertEquals("start failed 12", next());
	}

	@Test
	void offlineStartGives85() throws Exception {
		// The system property is JVM-wide, so it is cleared in finally to keep later tests online;
		// with it set, start must fail with 85 even though no reply is queued.
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			new ScenarioFactory(bts).create(List.of(1), recorder).start();
			assertEquals("start failed 85", next());
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
	}
}
