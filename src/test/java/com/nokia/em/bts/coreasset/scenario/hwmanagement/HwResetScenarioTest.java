/*
 * Runs the scenario that ScenarioFactory builds for an HwStatus callback against a connection
 * primed with one reply, and checks which callback fires. The run helper queues the reply, starts
 * the scenario, and blocks on a latch until applyStatus or reportFailure records its prefixed
 * text. The first test also checks that the first message the scenario sends is a
 * CreateScenarioRequest.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.message.CreateScenarioRequest;
import com.nokia.em.bts.coreasset.message.ScenarioResponse;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

class HwResetScenarioTest {

	/**
	 * JUnit makes a new instance for each test method, so the sent-message list starts empty and
	 * index 0 is this test's own request.
	 */
	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

	/** Reads the HW status against the reply; returns "status ..." or "failure ...". */
	private String run(BtsMessage reply) throws InterruptedException {
		// The reference and the latch make the recorded value visible to the waiting test thread,
		// whichever thread calls back.
		final AtomicReference<String> result = new AtomicReference<String>();
		final CountDownLatch finished = new CountDownLatch(1);
		bts.queueReply(reply);
		new ScenarioFactory(bts).create(new HwStatus() {
			public void applyStatus(String status) {
				result.set("status " + status);
				finished.countDown();
			}

			public void reportFailure(String reason) {
				result.set("failure " + reason);
				finished.countDown();
			}
		}).start();
		// The five-second bound turns a scenario that never calls back into a failed assertion
		// instead of a hung test.
		assertTrue(finished.await(5, TimeUnit.SECONDS));
		return result.get();
	}

	@Test
	void statusIsApplied() throws Exception {
		// the parameter names and the status type are hidden strings: all ""
		assertEquals("status ", run(new ScenarioResponse(1,
				DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("reply")) {
			// Overriding getParameters gives the reply its parameters without adding child
			// elements to the empty "reply" element; the expected "status " means applyStatus got
			// an empty string.
			public Map<String, String> getParameters() {
				return Map.of("", "");
			}
		}));
		assertTrue(bts.getSentMessages().get(0) instanceof CreateScenarioRequest);
	}

	@Test
	void errorMessageIsAFailure() throws Exception {
		// Only the "failure" prefix is checked, so the reason text can change without breaking the
		// test.
		assertTrue(run(new ErrorMessage(1)).startsWith("failure"));
	}
}
