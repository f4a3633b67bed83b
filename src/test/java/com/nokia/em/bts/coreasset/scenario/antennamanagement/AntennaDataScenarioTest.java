package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.FileTransferStartMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransfer;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferService;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class AntennaDataScenarioTest {

	@TempDir
	Path dir;

	private final List<Object> events = new CopyOnWriteArrayList<Object>();
	private final CountDownLatch finished = new CountDownLatch(1);
	private final FileTransferService listener = new FileTransferService() {
		public void transferCompleted(String filePath) {
			record(filePath);
		}

		public void transferRejected(int errorCode) {
			record(errorCode);
		}

		public void transferError(int errorCode) {
			record(errorCode);
		}
	};
	private final List<String> fetched = new CopyOnWriteArrayList<String>();

	private void record(Object event) {
		events.add(event);
		finished.countDown();
	}

	private List<Object> run(BTSConnectionImpl bts, File file) throws InterruptedException {
		new ScenarioFactory(bts).create(listener, file).start();
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		return events;
	}

	@Test
	void btsFetchesTheDataFileOverFtp() throws Exception {
		File file = Files.writeString(dir.resolve("antenna.dat"), "gain table").toFile();
		// the device fetches the file it is told of, then accepts
		BTSConnectionImpl bts = new BTSConnectionImpl(null, false) {
			@Override
			public boolean sendToBTS(BtsMessage message) {
				super.sendToBTS(message);
				FileTransfer transfer = new FileTransfer();
				transfer.setInfo(((FileTransferStartMessage) message).getFileInfo());
				try {
					fetched.add(Files.readString(transfer.transfer().toPath()));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				queueReply(new FaultMessage(message.getScenarioId(), true, 0, ""));
				return true;
			}
		};
		assertEquals(List.of(file.toString()), run(bts, file));
		assertEquals(List.of("gain table"), fetched);
	}

	@Test
	void refusedTransferGivesItsCode() throws Exception {
		BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
		bts.queueReply(new FaultMessage(1, false, 12, ""));
		assertEquals(List.of(12), run(bts, Files.writeString(dir.resolve("a.dat"), "x").toFile()));
	}
}
