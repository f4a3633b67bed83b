/*
 * Tests the frequency scenarios from ScenarioFactory. Each one sends one FrequencyMessage, whose
 * option, values and target node the tests read back, and reports onSuccess, or onFailure with a
 * code, to one Recorder. A single accepting FaultMessage gives success. A refusal, an error,
 * silence and an unknown reply each give their own code, and snapshot mode gives 85 without
 * sending anything.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

class FrequencyScenarioTest {

   private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);
   private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

   /** Stands for all three listener types of the frequency scenarios. */
   private class Recorder implements FrequencyTarget, FrequencyListRequest {
      /**
       * Both listener interfaces report into the same queue, so a test can pass one recorder to
       * any of the factory's create methods.
       */
      public void onSuccess() {
         events.add("success");
      }

      public void onFailure(int code) {
         events.add("failure " + code);
      }
   }

   private final Recorder recorder = new Recorder();

   private String next() throws InterruptedException {
      String event = events.poll(5, TimeUnit.SECONDS);
      assertNotNull(event);
      return event;
   }

   /** Runs the scenario against one accepting reply; @return the request it sent */
   private FrequencyMessage runAccepted(Scenario scenario) throws InterruptedException {
      // get(0) is this run's request because JUnit builds a new test instance, and so a new
      // connection, for every test method.
      bts.queueReply(new FaultMessage(1, true, 0, ""));
      scenario.start();
      assertEquals("success", next());
      return (FrequencyMessage) bts.getSentMessages().get(0);
   }

   @Test
   void genericRequestCarriesBandAndOption() throws Exception {
      FrequencyRequest request = new FrequencyRequest() { };
      FrequencyRequest.Band band = new FrequencyRequest.Band() { };
      // The NodeType given to the factory becomes the message's target. The option and the request
      // and band objects travel in the message as given.
      FrequencyMessage sent = runAccepted(new ScenarioFactory(bts, NodeType.TRS).create(request, band, recorder, FrequencyRequest.Option.COUNT));
      assertEquals(FrequencyRequest.Option.COUNT, sent.option);
      // The values keep the order of the factory arguments and are the same objects.
      assertArrayEquals(new Object[] { request, band }, sent.values);
      assertEquals(NodeType.TRS, sent.target);
   }

   @Test
   void readRequest() throws Exception {
      // An int and a String give a READ request that carries exactly those two values.
      FrequencyMessage sent = runAccepted(new ScenarioFactory(bts).create(recorder, 4, "cell"));
      assertEquals(FrequencyRequest.Option.READ, sent.option);
      assertArrayEquals(new Object[] { 4, "cell" }, sent.values);
   }

   @Test
   void writeRequest() throws Exception {
      // createB with only the recorder gives a WRITE request.
      assertEquals(FrequencyRequest.Option.WRITE, runAccepted(new ScenarioFactory(bts).createB(recorder)).option);
   }

   @Test
   void countRequest() throws Exception {
      // Two ints and a String give a COUNT request.
      FrequencyMessage sent = runAccepted(new ScenarioFactory(bts).create(recorder, 10, 2, "x"));
      assertEquals(FrequencyRequest.Option.COUNT, sent.option);
      assertArrayEquals(new Object[] { 10, 2, "x" }, sent.values);
   }

   @Test
   void listRequest() throws Exception {
      // A single String gives a LIST request.
      FrequencyMessage sent = runAccepted(new ScenarioFactory(bts).create(recorder, "name"));
      assertEquals(FrequencyRequest.Option.LIST, sent.option);
      assertArrayEquals(new Object[] { "name" }, sent.values);
   }

   @Test
   void refusalErrorSilenceAndUnknownReplyAreReported() throws Exception {
      // A refusal passes on its own code, 12 here. An ErrorMessage gives 68, no reply gives 87,
      // and a bare BtsMessage gives 28.
      BtsMessage[] replies = { new FaultMessage(1, false, 12, "no"), new ErrorMessage(1), null, new BtsMessage(1) };
      String[] expected = { "failure 12", "failure 68", "failure 87", "failure 28" };
      for (int i = 0; i < replies.length; i++) {
         bts.queueReply(replies[i]);
         new ScenarioFactory(bts).createB(recorder).start();
         assertEquals(expected[i], next());
      }
   }

   @Test
   void offlineModeSendsNothing() throws Exception {
      System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
      try {
         // The cast selects the create overload that takes a FrequencyTarget alone, since Recorder
         // implements both listener interfaces.
         new ScenarioFactory(bts).create((FrequencyTarget) recorder).start();
         assertEquals("failure 85", next());
      } finally {
         System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
      }
      assertEquals(0, bts.getSentMessages().size());
   }
}
