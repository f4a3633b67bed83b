/*
 * Tests the FrequencyDifferenceSaver that ScenarioFactory builds from a ProgressReporter, a
 * FileTransferAdapter, "filter" and "data". The cases are how a started run reports the BTS's
 * replies, how snapshot mode reads files from the runtime folder instead of asking the BTS, and
 * how the saver writes into a snapshot through a SnapshotProcessor. The reporter and the processor
 * push strings into one blocking queue, which next reads in order; next fails if nothing arrives
 * within 5 seconds.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nokia.em.bts.coreasset.message.FileListMessage;
import com.nokia.em.bts.coreasset.message.StartScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.filetransfer.FileTransferAdapter;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.CabinetSelectMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.snapshot.Savable;
import com.nokia.em.bts.rp.master.snapshot.SnapshotProcessor;
import com.nokia.em.poseidon.services.snapshot.session.SnapshotSession;

class FrequencyDifferenceSaverTest {

   private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
   private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
   private final ProgressReporter reporter = new ProgressReporter() {
      public void reportStarted() {
         events.add("started");
      }

      public void reportStatus(int status) {
         events.add("status " + status);
      }

      public void reportData(FrequencyDifference[] differences) {
         events.add("data " + differences.length);
      }
   };

   /** As ScenarioFactory.create(ProgressReporter, FileTransferService, String, String) creates it. */
   private FrequencyDifferenceSaver saver() {
      // Every call builds a new saver on the shared connection, so the replies queued in a loop
      // reach successive savers.
      return (FrequencyDifferenceSaver) new ScenarioFactory(bts).create(reporter, new FileTransferAdapter(), "filter", "data");
   }

   private String next() throws InterruptedException {
      String event = events.poll(5, TimeUnit.SECONDS);
      // Fails here if the wait runs out, instead of passing on a null that would fail later as a
      // mismatch.
      assertNotNull(event);
      return event;
   }

   /**
    * The file list of the BTS can only be built from XML whose tags are hidden strings: it always comes
    * out empty, so the run ends with "no data" after acknowledging the empty list.
    */
   @Test
   void acceptedRequestReceivesTheFileList() throws Exception {
      bts.queueReply(new FaultMessage(1, true, 0, ""));
      bts.queueReply(new FileListMessage(1,
            DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("files")));
      saver().start();
      assertEquals("started", next());
      assertEquals("status 1", next());
      List<BtsMessage> sent = bts.getSentMessages();
      // The StartScenarioMessage is sent first, and the CabinetSelectMessage is sent after the
      // file list has arrived.
      assertTrue(sent.get(0) instanceof StartScenarioMessage);
      assertTrue(sent.get(1) instanceof CabinetSelectMessage);
   }

   @Test
   void refusalErrorSilenceAndUnknownReplyAreReported() throws Exception {
      // These cases report status codes, not error codes: refusal gives 5, an ErrorMessage gives
      // 6, no reply gives 2, and a bare BtsMessage gives 0.
      BtsMessage[] replies = { new FaultMessage(1, false, 12, "no"), new ErrorMessage(1), null, new BtsMessage(1) };
      String[] expected = { "status 5", "status 6", "status 2", "status 0" };
      for (int i = 0; i < replies.length; i++) {
         bts.queueReply(replies[i]);
         saver().start();
         assertEquals(expected[i], next());
      }
   }

   @Test
   void offlineModeReadsTheSnapshotFiles(@TempDir Path runtime) throws Exception {
      Files.createDirectories(runtime.resolve("data"));
      Files.writeString(runtime.resolve("data").resolve("a.xml"), "<records/>");
      // The runtime URL points at the temporary folder as a URI. Its data/a.xml holds only an
      // empty records element, so the reporter receives a zero-length array.
      System.setProperty(MasterRuntime.RUNTIME_URL_PROPERTY, runtime.toUri().toString());
      System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
      try {
         saver().start();
         assertEquals("data 0", next());
      } finally {
         System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
         System.clearProperty(MasterRuntime.RUNTIME_URL_PROPERTY);
      }
      // In snapshot mode the saver sends nothing to the BTS.
      assertEquals(0, bts.getSentMessages().size());
   }

   @Test
   void snapshotOfAvailableDataFinishes(@TempDir File snapshot) throws Exception {
      // The saver has fetched nothing, so saving the available data moves the processor through
      // states 7 and 8 and then finishes.
      saver().save(snapshot.getPath(), SnapshotSession.AVAILABLE_DATA, processor);
      assertEquals("task 7", next());
      assertEquals("task 8", next());
      assertEquals("finished", next());
   }

   @Test
   void snapshotReportsAFailedCopy(@TempDir File snapshot) throws Exception {
      FrequencyDifferenceSaver saver = saver();
      // getSavedFiles returns a map that can be changed from outside. Registering a file that does
      // not exist makes the copy fail.
      saver.getSavedFiles().put(new File(snapshot, "gone.xml"), "gone.xml");
      System.setProperty(MasterRuntime.RUNTIME_URL_PROPERTY, snapshot.toURI().toString());
      System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
      try {
         // With a full snapshot in snapshot mode, the reporter's status 1 comes first. The task
         // then goes through state 7, reaches state 4 for the failed copy, and still finishes.
         saver.copySavedFiles(snapshot.getPath(), SnapshotSession.FULL, processor);
      } finally {
         System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
         System.clearProperty(MasterRuntime.RUNTIME_URL_PROPERTY);
      }
      assertEquals("status 1", next());
      assertEquals("task 7", next());
      assertEquals("task 4", next());
      assertEquals("finished", next());
   }

   /**
    * startTask and updateTask both record only the state, so the tests check the sequence of
    * states no matter which call produced each one.
    */
   private final SnapshotProcessor processor = new SnapshotProcessor() {
      public void startTask(String task, int state, int timeoutMs, boolean localisationRequired) {
         events.add("task " + state);
      }

      public void updateTask(String task, int state, boolean localisationRequired) {
         events.add("task " + state);
      }

      public void taskFinished(Savable savable) {
         events.add("finished");
      }

      public void taskCancelled(Savable savable) {
         events.add("cancelled");
      }
   };
}
