/*
 * Drives BtsControl against an AntennaController running in the same process, which answers each
 * XML-RPC call from its queue of replies and records every call's parameters. A dynamic proxy
 * records each listener callback in a queue, and tests read them in order with next(). Most tests
 * set the client directly so that no heartbeat call takes a queued reply. setUp gives each test
 * the single cell c1, and tearDown stops the control, its polling and heartbeat, then the
 * controller.
 */
package com.nokia.em.bts.coreasset.ascu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.nokia.em.bts.standin.AntennaController;

/**
 * Jobs A1-A9 of the antenna tilt service against the stand-in controller. The method names and struct
 * keys of the calls are hidden (empty strings), so the stand-in answers in call order, and every key of
 * a struct the service sends is "".
 */
class BtsControlTest {

	/** One callback of the ResultListener: its name and arguments. */
	record Call(String name, Object... args) {
		Object arg(int i) { return args[i]; }
	}

	private final BlockingQueue<Call> events = new LinkedBlockingQueue<Call>();
	/** Records every callback it gets. */
	private final ResultListener listener = (ResultListener) Proxy.newProxyInstance(
			ResultListener.class.getClassLoader(), new Class<?>[] { ResultListener.class }, (proxy, method, args) -> {
				// Object methods are answered by the proxy itself and not recorded: equals and
				// hashCode by identity, toString with a fixed text. This lets the listener sit in
				// collections.
				if (method.getDeclaringClass() == Object.class)
					return method.getName().equals("equals") ? (Object) (proxy == args[0])
							: method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "listener";
				// A null argument array becomes an empty one. Returning null means listener
				// methods need a void or object return type.
				events.add(new Call(method.getName(), args == null ? new Object[0] : args));
				return null;
			});
	private AntennaController controller;
	private BtsControl control;
	private final ServiceRecord cell = new ServiceRecord("c1", "", "", 0, 0, "");

	@BeforeEach
	void setUp() throws Exception {
		controller = new AntennaController();
		control = new BtsControl(controller.getAddress(), String.valueOf(controller.getPort()));
		control.addListener(listener);
		control.setCells(new Vector<Object>(List.of(cell)));
	}

	@AfterEach
	void tearDown() {
		control.stop();
		control.stopPolling();
		// heartbeat exists only after startHeartbeat, so tests that never start one skip its
		// shutdown.
		if (control.heartbeat != null)
			control.heartbeat.shutdown();
		controller.shutdown();
	}

	/** The connected client, set as the package does, without the connect's heartbeat calling in between. */
	private void connectClient() throws Exception {
		control.setClient(new XmlRpcClient(controller.getAddress(), controller.getPort()));
	}

	private Call next() throws InterruptedException {
		Call call = events.poll(10, TimeUnit.SECONDS);
		assertNotNull(call, "no callback");
		return call;
	}

	private Vector<?> lastCall() {
		List<Vector<?>> calls = controller.getCalls();
		return calls.get(calls.size() - 1);
	}

	@Test
	void a1StartConnectsToTheControllerAndStopDisconnects() throws Exception {
		controller.queueReply("2");
		control.start();

		assertEquals("connected", next().name());
		assertTrue(control.isConnected());
		control.stop();
		assertEquals("disconnected", next().name());
		assertFalse(control.isConnected());
	}

	@Test
	void a1HeartbeatFindsTheControllerThenStopDisconnects() throws Exception {
		connectClient();
		controller.queueReply("2");
		// startHeartbeat only prepares the thread with the interval. The test starts it, and stop
		// must end it, which the five-second join confirms.
		control.startHeartbeat(10);
		control.heartbeat.start();

		assertEquals("connectionStarted", next().name());
		assertTrue(control.isConnected());
		control.stop();
		assertEquals("disconnected", next().name());
		control.heartbeat.join(5000);
		assertFalse(control.heartbeat.isAlive());
		assertFalse(control.isConnected());
	}

	@Test
	void a1HeartbeatReportsALostConnection() throws Exception {
		connectClient();
		// connected is set by hand so the heartbeat has a connection to lose when its call gets
		// the queued fault.
		control.connected = true;
		controller.queueReply(new XmlRpcException(3, "down"));
		control.startHeartbeat(10);
		control.heartbeat.start();

		assertEquals("connectionStopped", next().name());
		assertFalse(control.isConnected());
	}

	@Test
	void a2UploadConfigurationIsReportedWhenCheckAndQueryAccept() throws Exception {
		connectClient();
		controller.queueReply("");

		// Only one reply is queued, yet the upload records two calls, the last with a table as its
		// first parameter.
		control.uploadConfiguration(new TiltSettings(), new CarrierList(new Vector<Object>()));

		assertEquals("configurationReported", next().name());
		assertEquals(2, controller.getCalls().size());
		assertTrue(lastCall().get(0) instanceof Hashtable);
	}

	@Test
	void a2UploadConfigurationFailures() throws Exception {
		connectClient();
		control.uploadConfiguration(null, null);
		assertEquals("configurationFailed", next().name());
		assertTrue(controller.getCalls().isEmpty());

		// the check refuses: the configuration is pushed, and the push is refused too
		controller.queueReply("refused");
		control.uploadConfiguration(new TiltSettings(), new CarrierList(new Vector<Object>()));
		Call call = next();
		assertEquals("configurationFailed", call.name());
		// A refused push reports -1, not a fault code. The push is the second call and has two
		// parameters.
		assertEquals(-1, call.arg(0));
		assertEquals(2, controller.getCalls().size());
		assertEquals(2, lastCall().size());
	}

	@Test
	void a3QueriesReturnTheControllersAnswersAndUpdateTheCell() throws Exception {
		connectClient();
		Vector<Object> antennas = new Vector<Object>(List.of("a1", "a2"));
		controller.queueReply(antennas);
		assertEquals(antennas, control.getAntennas());
		controller.queueReply("3");
		// Replies are taken in order, and the answer "3" is parsed into an int.
		assertEquals(3, control.getCellCount());
		controller.queueReply("v1");
		assertEquals("v1", control.getVersion());

		controller.queueReply("25");
		// readValue turns the reply "25" into 2.5 by dividing by ten. It sends the cell name as
		// its only parameter and writes "2.5" to the cell.
		assertEquals(2.5f, control.readValue("c1"));
		assertEquals(List.of("c1"), lastCall());
		assertEquals("2.5", cell.getValue());

		Vector<Object> params = new Vector<Object>(List.of("p1"));
		controller.queueReply(params);
		assertEquals(params, control.getAntennaParams("c1"));
		assertEquals(params, cell.getItems());
		assertEquals(List.of("c1"), control.getCellNames());
		assertEquals(cell, control.findCell("c1"));
	}

	@Test
	void a3QueryErrorRules() throws Exception {
		connectClient();
		controller.queueReply("many");
		// An answer that is not a number gives the UNKNOWN constants, for the count and the value
		// alike.
		assertEquals(BtsControl.UNKNOWN_INT, control.getCellCount());
		assertEquals(BtsControl.UNKNOWN_FLOAT, control.readValue("c1"));

		controller.queueReply(new XmlRpcException(7, "broken"));
		// A fault gives the ERROR constants instead, and readValue still writes ERROR_FLOAT to the
		// cell as text.
		assertEquals(BtsControl.ERROR_INT, control.getCellCount());
		assertEquals(BtsControl.ERROR_FLOAT, control.readValue("c1"));
		assertEquals(String.valueOf(BtsControl.ERROR_FLOAT), cell.getValue());
		// queryCell answers an empty string and reports requestFailed with fault code 7.
		// getAlarmHistory gives an empty list and reports readFailed, and the callbacks come in
		// that order.
		assertEquals("", control.queryCell("c1"));
		Call call = next();
		assertEquals("requestFailed", call.name());
		assertEquals(7, call.arg(0));
		assertTrue(control.getAlarmHistory("t").isEmpty());
		call = next();
		assertEquals("readFailed", call.name());
		assertEquals(7, call.arg(0));
	}

	@Test
	void a4SetTiltSendsTenthsAndFollowsTheAnswer() throws Exception {
		connectClient();
		controller.queueReply("-1");

		// The answer "-1" counts as an error: setTiltError gets -1 and the raw text. The method
		// still returns the requested value, and the cell shows it.
		assertEquals(2.5f, control.setParameterValue("c1", 2.5f));

		Call call = next();
		assertEquals("setTiltError", call.name());
		assertEquals(-1, call.arg(0));
		assertEquals("-1", call.arg(1));
		// 2.5 goes out as the integer 25 in the request table, the reverse of readValue's
		// division.
		assertTrue(((Hashtable<?, ?>) lastCall().get(0)).containsValue(25));
		assertEquals("2.5", cell.getValue());
	}

	@Test
	void a4SetTiltFaultIsReportedAsFailed() throws Exception {
		connectClient();
		controller.queueReply(new XmlRpcException(9, "no such unit"));

		control.setParameterValue("c1", 1f);

		// A fault, unlike a negative answer, gives setTiltFailed with the cell name first and the
		// fault message in the third argument.
		Call call = next();
		assertEquals("setTiltFailed", call.name());
		assertEquals("c1", call.arg(0));
		assertTrue(((String) call.arg(2)).contains("no such unit"));
	}

	@Test
	void a5RefreshCellRefusedIsReportedAsResultFailed() throws Exception {
		connectClient();
		controller.queueReply("busy");

		control.refreshCell("c1");

		Call call = next();
		// The answer "busy" is not accepted, so resultFailed gets -1 and the answer. The cell name
		// was the only parameter sent.
		assertEquals("resultFailed", call.name());
		assertEquals(-1, call.arg(0));
		assertEquals("busy", call.arg(1));
		assertEquals(List.of("c1"), lastCall());
	}

	private final SiteInfo site = new SiteInfo() {
		public String getSiteId() { return "site1"; }
		public String getAddress() { return "street 1"; }
		public int getAlarmThreshold() { return 3; }
		public int getPollInterval() { return 60; }
	};

	/** Stands for the device's sector values (its own keys are hidden). */
	private final Sector sector = new Sector(new Hashtable<Object, Object>()) {
		public String getCellGid() { return "g1"; }
		public String getSectorId() { return "s1"; }
	};

	@Test
	void a6UploadAntennaInfoPostsTheLocalAddressAndIsDone() throws Exception {
		connectClient();
		controller.queueReply("");

		control.uploadAntennaInfo(site, sector);

		assertEquals("setStatusDone", next().name());
		assertEquals(3, lastCall().size());
		assertTrue(((Hashtable<?, ?>) lastCall().get(0)).containsValue("127.0.0.1"));
	}

	@Test
	void a6UploadAntennaInfoFailures() throws Exception {
		connectClient();
		// A null site fails at once. Later, the non-empty answer "full" is passed on as
		// setStatusError's second argument.
		control.uploadAntennaInfo(null, sector);
		assertEquals("antennaInfoFailed", next().name());

		controller.queueReply("full");
		control.uploadAntennaInfo(site, sector);
		Call call = next();
		assertEquals("setStatusError", call.name());
		assertEquals("full", call.arg(1));
	}

	@Test
	void a7DeviceDataStatusAndSynchronize() throws Exception {
		connectClient();
		// The unit's only entry, under the empty key, is read as the cell name, so the shared cell
		// gets the label c1.
		Vector<Object> units = new Vector<Object>(List.of(new Hashtable<Object, Object>(Map.of("", "c1"))));
		controller.queueReply(new Hashtable<Object, Object>());
		controller.queueReply(units);
		// Two calls are made: the table first, then the unit list, giving one TiltGroup with one
		// unit.
		control.fetchDeviceData();
		Call call = next();
		assertEquals("deviceDataFetched", call.name());
		assertEquals(1, ((TiltGroup) call.arg(0)).getUnitCount());
		assertEquals("c1", cell.getLabel());

		controller.queueReply(new Hashtable<Object, Object>());
		control.fetchStatus();
		call = next();
		assertEquals("statusFetched", call.name());
		assertEquals(0, ((Sector) call.arg(0)).getCarrierCount());

		controller.queueReply(new Hashtable<Object, Object>());
		controller.queueReply(units);
		// synchronize makes the same two calls but reports them apart: settings from the table,
		// and carriers from the list, one carrier per unit.
		control.synchronize();
		assertEquals("settingsReceived", next().name());
		call = next();
		assertEquals("carriersReceived", call.name());
		assertEquals(1, ((CarrierList) call.arg(0)).size());
	}

	@Test
	void a7SynchronizeReportsSettingsFailedWhenTheConfigurationIsNoTable() throws Exception {
		connectClient();
		// the configuration call answers a list, not a table: a cast error, no XML-RPC fault
		controller.queueReply(new Vector<Object>(List.of(new Hashtable<Object, Object>(Map.of("", "c1")))));
		control.synchronize();
		Call call = next();
		assertEquals("settingsFailed", call.name());
		// -1 marks a failure with no fault code. The carrier step still runs and reports
		// carriersReceived afterwards.
		assertEquals(-1, call.arg(0));
		assertEquals("carriersReceived", next().name());
	}

	@Test
	void a7FaultsAreReportedWithTheirCode() throws Exception {
		connectClient();
		controller.queueReply(new XmlRpcException(4, "offline"));
		// Only this fault is queued, and every later call in this test is asserted to fail with
		// it.
		control.fetchDeviceData();
		Call call = next();
		assertEquals("deviceDataFailed", call.name());
		assertEquals(4, call.arg(0));
		control.fetchStatus();
		assertEquals("statusFailed", next().name());

		control.synchronize();
		// synchronize reports requestFailed once per call, then settingsFailed with the code, then
		// carriersFailed.
		assertEquals("requestFailed", next().name());
		assertEquals("requestFailed", next().name());
		call = next();
		assertEquals("settingsFailed", call.name());
		assertEquals(4, call.arg(0));
		assertEquals("carriersFailed", next().name());
	}

	@Test
	void a8EventServerRegistersAndAnswersTheControllersAlarm() throws Exception {
		connectClient();
		int port;
		// Port 0 lets the system pick a free port. The socket is closed again so the event server
		// can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		controller.queueReply("registered");

		assertEquals("registered", control.startEventServer(port, listener));
		// The controller's answer is returned as it is, and the port went out in the table of the
		// registration call.
		assertTrue(((Hashtable<?, ?>) lastCall().get(0)).containsValue(port));

		// the controller raises an alarm through the event server (handler name hidden: "")
		Vector<Object> alarm = new Vector<Object>(List.of(new Hashtable<Object, Object>()));
		Object answer = new XmlRpcClient("127.0.0.1", port).execute(".raiseAlarm", alarm);
		// with the hidden keys the alarm's module id is missing: raiseAlarm answers the error, no alarmRaised
		assertTrue(answer.toString().contains("NumberFormatException"));
		assertNull(events.poll());
	}

	@Test
	void a9TimeSyncAndPolling() throws Exception {
		connectClient();
		Date time = new Date(1700000000000L);
		controller.queueReply(time);
		// A fixed Date lets the round trip be compared with equals. syncTime sends it as the only
		// parameter.
		assertEquals(time, control.getServerTime());
		controller.queueReply("synced");
		assertEquals("synced", control.syncTime(time));
		assertEquals(List.of(time), lastCall());

		controller.queueReply("idle");
		control.startPolling("");
		// Polling reports the state through statusChanged, with the state as the second argument.
		// stopPolling ends it before tearDown repeats the stop.
		Call call = next();
		assertEquals("statusChanged", call.name());
		assertEquals("idle", call.arg(1));
		control.stopPolling();
	}

	@Test
	void callbacksReportTransportErrors() throws Exception {
		Vector<Object> listeners = new Vector<Object>(List.of(listener));
		Exception lost = new Exception("lost");
		// A null client is enough because handleError only reports: the unit, an empty string and
		// the error text. TiltStatusCallback has no unit and reports -1 instead.
		new TiltRequestCallback("u1", listeners, null).handleError(lost, null, "");
		assertEquals(List.of("u1", "", lost.toString()), List.of(next().args()));
		new RpcCallbackDispatcher("c1", listeners, null).handleError(lost, null, "");
		Call call = next();
		assertEquals("statusChanged", call.name());
		assertEquals(List.of("c1", "", lost.toString()), List.of(call.args()));
		new TiltStatusCallback(listeners).handleError(lost, null, "");
		assertEquals(List.of(-1, lost.toString()), List.of(next().args()));
	}

	@Test
	void acceptedRequestsEndTheirPollingAtOnceWithTheHiddenStateNames() throws Exception {
		Vector<Object> listeners = new Vector<Object>(List.of(listener));
		XmlRpcClient client = new XmlRpcClient(controller.getAddress(), controller.getPort());
		// the first state is already the final one: no state query, no callback
		Thread.currentThread().interrupt(); // skips the first 2 s wait
		// Each handler clears the interrupt flag in its wait, which the assertFalse after both
		// calls checks. That is why the second call needs its own interrupt.
		new TiltRequestCallback("u1", listeners, client).handleResult("0", null, "");
		Thread.currentThread().interrupt();
		new RpcCallbackDispatcher("c1", listeners, client).handleResult("", null, "");
		assertFalse(Thread.interrupted());
		assertNull(events.poll());
		assertTrue(controller.getCalls().isEmpty());
	}
}
