/*
 * Builds the performance-file session through the factory with a PerformanceStart listener, a
 * DefaultFileResolver, a PerformanceRequest sink, a file-transfer adapter, the source "src", an
 * empty map and false, then pushes a notification through the connection's listeners. With no
 * files announced, the session reports started and then finished and acknowledges with a
 * CabinetSelectMessage under the notification's id. Every callback goes to one blocking queue so
 * that the order can be checked.
 */
package com.nokia.em.bts.coreasset.scenario.performancemanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.PerformanceNotification;

class PerformanceFileHandlerTest {

	private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
	private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

	/**
	 * Built as ScenarioFactory.create(PerformanceStart, FileResolver, PerformanceRequest, ...) builds it. The
	 * separators the session splits the announced file names with are hidden strings, so a notification
	 * that names files stops at the name split (logged, no acknowledgement); a notification without files
	 * runs through and is acknowledged under its trace id.
	 */
	@Test
	void notificationIsAcknowledged() throws Exception {
		PerformanceStart status = new PerformanceStart() {
			public void transferStarted() {
				events.add("started");
			}

			public void transferFinished() {
				events.add("finished");
			}

			public void fileReceived(String scannerName, File file) {
				events.add("file " + file);
			}
		};
		PerformanceRequest request = new PerformanceRequest() {
			public void addMeasurement(Date date, String neName, String neType, String counter, String data) {
				events.add("measurement " + counter);
			}

			public void handlerMissing() {
				events.add("missing");
			}
		};
		// The session is started before the notification is pushed, and the test relies on that
		// order for the session to receive it.
		new ScenarioFactory(bts).create(status, new DefaultFileResolver(), request, new FileTransferAdapter(), "src",
				new HashMap<String, String>(), false).start();
		// 7 is the trace id; the empty FileTransferInfo array means no file or measurement events
		// are expected, only started and finished.
		bts.notifyListeners(new PerformanceNotification(7, new FileTransferInfo[0]));
		assertEquals("started", events.poll(5, TimeUnit.SECONDS));
		assertEquals("finished", events.poll(5, TimeUnit.SECONDS));
		// The cast fails the test if any other message was sent first; the acknowledgement must
		// carry the id 7 from the notification.
		CabinetSelectMessage ack = (CabinetSelectMessage) bts.getSentMessages().get(0);
		assertEquals(7, ack.getScenarioId());
	}
}
