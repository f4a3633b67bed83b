/*
 * Runs the antenna scenarios that ScenarioFactory builds for reset, tilt and azimuth, flag,
 * calibration, gain and configuration. The factory overload is picked by the handler's static
 * type, AntennaSettings or AntennaControl, and by the argument list. A single Recorder implements
 * both handler interfaces and turns each callback into one event. Each event counts down a latch
 * that run waits on for up to 20 seconds. Replies are queued on the connection before start, and
 * runOffline runs with snapshot mode on and nothing queued. Each test checks the one recorded
 * event, and sometimes the type or fields of the first sent message.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

import com.nokia.em.bts.coreasset.message.AntennaCalibrationMessage;
import com.nokia.em.bts.coreasset.message.AntennaConfigMessage;
import com.nokia.em.bts.coreasset.message.AntennaResetMessage;
import com.nokia.em.bts.coreasset.message.AntennaStateMessage;
import com.nokia.em.bts.coreasset.message.FlagMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class AntennaScenarioTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final List<Object> events = new CopyOnWriteArrayList<Object>();
	/**
	 * There is one latch per test instance, so each test method runs only one scenario.
	 */
	private final CountDownLatch finished = new CountDownLatch(1);
	/**
	 * The casts to AntennaSettings or AntennaControl at each create call decide which factory
	 * overload, and so which scenario, is built.
	 */
	private final Recorder recorder = new Recorder();

	/** The antenna handlers. */
	private class Recorder implements AntennaControl, AntennaSettings {
		public void complete() {
			record("done");
		}

		public void reportError(int errorCode) {
			record(errorCode);
		}

		public void notifyDone(int antennaIndex) {
			record("done " + antennaIndex);
		}

		public void notifyState(int code, int antennaIndex) {
			record("state " + code + " at " + antennaIndex);
		}

		public void notifyError(int code, int antennaIndex) {
			record("error " + code + " at " + antennaIndex);
		}

		public void notifyResult(int code, int param, int antennaIndex) {
			record("result " + code + "/" + param + " at " + antennaIndex);
		}

		private void record(Object event) {
			events.add(event);
			finished.countDown();
		}
	}

	/**
	 * Replies are queued before start, because the scenario's requests take them in order; the
	 * returned list is the shared events list, not a copy.
	 */
	private List<Object> run(Scenario scenario, BtsMessage... replies) throws InterruptedException {
		for (BtsMessage reply : replies) {
			bts.queueReply(reply);
		}
		scenario.start();
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		return events;
	}

	private List<Object> runOffline(Scenario scenario) throws InterruptedException {
		// The property is set before start and cleared in finally, so snapshot mode cannot leak
		// into later tests; no reply is queued.
		System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
		try {
			return run(scenario);
		} finally {
			System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
		}
	}

	private static Node node() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("reply");
	}

	private static FaultMessage ok() {
		// An accepting reply with code 0.
		return new FaultMessage(1, true, 0, "");
	}

	private static FaultMessage refused() {
		// A refusal whose code, 12, the scenarios report unchanged.
		return new FaultMessage(1, false, 12, "");
	}

	// antenna reset

	private AntennaResetScenario reset() {
		// Reset of antenna 2, which is the index seen in every reset event.
		return (AntennaResetScenario) new ScenarioFactory(bts).create((AntennaSettings) recorder, 2);
	}

	@Test
	void resetReportsTheAntennaState() throws Exception {
		// Overriding getCode and getParam fixes the reported values at 5 and 6, whatever the empty
		// node holds.
		AntennaStateMessage state = new AntennaStateMessage(1, node()) {
			@Override
			public int getCode() {
				return 5;
			}

			@Override
			public int getParam() {
				return 6;
			}
		};
		// The state reply reaches notifyResult(5, 6, 2), and the first sent message is the reset
		// request.
		assertEquals(List.of("result 5/6 at 2"), run(reset(), state));
		assertTrue(bts.getSentMessages().get(0) instanceof AntennaResetMessage);
	}

	@Test
	void resetFaultGives31() throws Exception {
		// A plain accepting FaultMessage is not the state reply that reset waits for, and gives
		// error 31.
		assertEquals(List.of("error 31 at 2"), run(reset(), ok()));
	}

	@Test
	void resetFlagGives40() throws Exception {
		// A FlagMessage in place of the state reply gives 40.
		assertEquals(List.of("error 40 at 2"), run(reset(), new FlagMessage(1, node())));
	}

	@Test
	void offlineResetGives85() throws Exception {
		assertEquals(List.of("error 85 at 2"), runOffline(reset()));
	}

	// tilt/azimuth

	private AntennaTiltAzimuthScenario tilt() {
		// Antenna 1 with the float arguments 2.5 and 90.
		return (AntennaTiltAzimuthScenario) new ScenarioFactory(bts).create((AntennaSettings) recorder, 1, 2.5f, 90f);
	}

	@Test
	void tiltAndAzimuthAreSet() throws Exception {
		assertEquals(List.of("done 1"), run(tilt(), ok()));
		assertTrue(bts.getSentMessages().get(0) instanceof AntennaConfigMessage);
	}

	@Test
	void refusedTiltGivesItsCode() throws Exception {
		// The refusal code is reported through notifyState, not notifyError.
		assertEquals(List.of("state 12 at 1"), run(tilt(), refused()));
	}

	@Test
	void tiltWithoutReplyGives28() throws Exception {
		// The cast makes the varargs array hold one null, a missing reply that gives 28; an uncast
		// null would pass a null array, and run's loop would throw.
		assertEquals(List.of("state 28 at 1"), run(tilt(), (BtsMessage) null));
	}

	@Test
	void offlineTiltGives85() throws Exception {
		assertEquals(List.of("state 85 at 1"), runOffline(tilt()));
	}

	// flag setting

	private AntennaFlagSettings flag() {
		// The node type given to the factory is carried into the sent flag message, as the next
		// test checks.
		return (AntennaFlagSettings) new ScenarioFactory(bts, NodeType.TRS).create((AntennaSettings) recorder, 3, true);
	}

	@Test
	void flagIsSet() throws Exception {
		assertEquals(List.of("done 3"), run(flag(), ok()));
		AntennaFlagMessage sent = (AntennaFlagMessage) bts.getSentMessages().get(0);
		assertTrue(sent.flag);
		assertEquals(3, sent.antennaIndex);
		assertEquals(NodeType.TRS, sent.btsType);
	}

	// calibration

	@Test
	void calibrationIsSentToItsNode() throws Exception {
		// The boxed Float and Byte[] arguments pick the calibration overload that sends to the
		// factory's node type, here TRS.
		assertEquals(List.of("done"), run(new ScenarioFactory(bts, NodeType.TRS).create((AntennaControl) recorder, 1,
				Float.valueOf(0.5f), new Byte[] {1}), ok()));
		assertEquals(NodeType.TRS, ((AntennaCalibrationMessage) bts.getSentMessages().get(0)).getNodeType());
	}

	@Test
	void calibrationByAnglesRefusalGivesItsCode() throws Exception {
		// The (1, 2f, 3f) form calibrates by angles; a refusal reaches reportError with its code,
		// 12.
		assertEquals(List.of(12), run(new ScenarioFactory(bts).create((AntennaControl) recorder, 1, 2f, 3f),
				refused()));
	}

	@Test
	void calibrationErrorMessageGives68() throws Exception {
		// An ErrorMessage reply gives 68.
		assertEquals(List.of(68), run(new ScenarioFactory(bts).create((AntennaControl) recorder, 1, 2f, 3f),
				new ErrorMessage(1)));
	}

	// gain

	@Test
	void gainIsSet() throws Exception {
		// The (1, 7) form builds the gain scenario, and the sent message keeps gain 7.
		assertEquals(List.of("done"), run(new ScenarioFactory(bts).create((AntennaControl) recorder, 1, 7), ok()));
		assertEquals(7, ((AntennaGainMessage) bts.getSentMessages().get(0)).gain);
	}

	// configuration

	private AntennaConfigScenario config() {
		// The (1, 0, 3.5f) form builds the configuration scenario.
		return (AntennaConfigScenario) new ScenarioFactory(bts).create((AntennaControl) recorder, 1, 0, 3.5f);
	}

	@Test
	void configurationIsSent() throws Exception {
		assertEquals(List.of("done"), run(config(), ok()));
		assertTrue(bts.getSentMessages().get(0) instanceof AntennaConfigMessage);
	}

	@Test
	void configurationFlagGives40() throws Exception {
		// The configuration scenario maps a FlagMessage to 40, an ErrorMessage to 68 and an
		// offline run to 85, all as plain codes.
		assertEquals(List.of(40), run(config(), new FlagMessage(1, node())));
	}

	@Test
	void configurationErrorMessageGives68() throws Exception {
		assertEquals(List.of(68), run(config(), new ErrorMessage(1)));
	}

	@Test
	void offlineConfigurationGives85() throws Exception {
		assertEquals(List.of(85), runOffline(config()));
	}
}
