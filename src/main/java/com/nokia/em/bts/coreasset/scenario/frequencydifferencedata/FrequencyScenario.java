/*
 * Runs one request about frequency difference data per start on a background task. It creates a
 * scenario on the connection, sends a FrequencyMessage, waits for one reply and maps that reply to
 * a single callback. When the task ends, the scenario is deleted and the running flag is cleared.
 * The subclasses only choose the option and the values array, and they pass their target or
 * request in as the callback.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Sends a request about frequency difference data to the BTS and tells its callback whether the BTS accepted it.
 */
public class FrequencyScenario implements Scenario {
   private final BtsConnection connection;
   private final FrequencyRequest.Callback callback;
   private final FrequencyRequest.Option option;
   private final Object[] values;
   private final BtsMessage.NodeType messageMode;
   private final Logger log = Logger.getLogger(this.getClass());
   /**
    * -1 means no scenario has been created yet; done deletes a scenario only when this is above
    * -1.
    */
   private int scenarioId = -1;
   /**
    * Checked and set under the lock in start, and cleared in done, so a second start is refused
    * while a run is active.
    */
   private boolean running = false;
   /**
    * Set by stop. When it is set, executeScenario drops the reply without calling the callback at
    * all.
    */
   private boolean cancelled = false;

   /**
    * The public constructors pass request and band as the values; this one also sets the option,
    * giving values [request, band].
    */
   public FrequencyScenario(BtsConnection connection, FrequencyRequest request, FrequencyRequest.Band band, FrequencyRequest.Callback callback, FrequencyRequest.Option option, BtsMessage.NodeType mode) {
      this(connection, callback, option, mode, request, band);
   }

   /**
    * Sends option null with values [request, band].
    */
   public FrequencyScenario(BtsConnection connection, FrequencyRequest request, FrequencyRequest.Band band, FrequencyRequest.Callback callback, BtsMessage.NodeType mode) {
      this(connection, callback, null, mode, request, band);
   }

   /**
    * Sends option null with values [request, band, name].
    */
   public FrequencyScenario(BtsConnection connection, FrequencyRequest request, FrequencyRequest.Band band, String name, FrequencyRequest.Callback callback, BtsMessage.NodeType mode) {
      this(connection, callback, null, mode, request, band, name);
   }

   /**
    * @param values the values the request carries to the BTS
    */
   protected FrequencyScenario(BtsConnection connection, FrequencyRequest.Callback callback, FrequencyRequest.Option option, BtsMessage.NodeType mode, Object... values) {
      this.connection = connection;
      this.callback = callback;
      this.option = option;
      this.messageMode = mode;
      // Keeps the varargs array itself; for example, FrequencyWriteScenario passes none and gets
      // an empty array.
      this.values = values;
   }

   @Override
   public void start() {
      // The check and set happen under one lock so two concurrent starts cannot both pass.
      // cancelled is reset so that a stop from an earlier run does not silence this one.
      synchronized (this) {
         if (this.running) {
            throw new IllegalStateException("scenario already started");
         }
         this.running = true;
         this.cancelled = false;
      }

      new BackgroundTask() {
         protected Object doInBackground() {
            return FrequencyScenario.this.executeScenario();
         }

         protected void done() {
            // An offline run on a fresh scenario never creates an id, so nothing is deleted in
            // that case.
            if (FrequencyScenario.this.scenarioId > -1) {
               FrequencyScenario.this.connection.deleteScenario(FrequencyScenario.this.scenarioId);
            }
            // Cleared only after the delete, so start can run the scenario again.
            FrequencyScenario.this.running = false;
         }
      }.start();
   }

   /**
    * Sets cancelled before the interrupt, so when the wait returns, executeScenario skips every
    * callback. Always returns true.
    */
   @Override
   public boolean stop() {
      this.cancelled = true;
      this.connection.interruptScenario(this.scenarioId);
      return true;
   }

   /**
    * Returns TRUE only for an accepted FaultMessage; done does not use the result.
    */
   Boolean executeScenario() {
      // Fails with 85 before any scenario is created or anything is sent.
      if (CoreAssetHelper.isOfflineMode()) {
         this.callback.onFailure(85);
         return false;
      }

      this.scenarioId = this.connection.createScenario();
      this.connection.sendToBTS(new FrequencyMessage(this.scenarioId, this.option, this.values, this.messageMode));
      // Waits at most 60000 ms (60 s) for a reply under this scenario id.
      BtsMessage response = this.connection.receiveFromBTS(this.scenarioId, 60000L);
      if (this.cancelled) {
         return false;
      }

      if (response instanceof FaultMessage) {
         FaultMessage fault = (FaultMessage) response;
         // One FaultMessage type carries both acceptance and refusal; isSuccessful tells them
         // apart, and a refusal passes on the BTS's own error code.
         if (fault.isSuccessful()) {
            this.callback.onSuccess();
            return true;
         }
         this.log.error("request refused: " + fault.getReason());
         this.callback.onFailure(fault.getErrorCode());
      } else if (response instanceof ErrorMessage) {
         this.callback.onFailure(68);
      } else if (response == null) {
         // A null reply counts as no reply (87).
         this.callback.onFailure(87);
      } else {
         // Any other message class is logged by name and reported as 28.
         this.log.error("unexpected reply: " + response.getClass());
         this.callback.onFailure(28);
      }
      return false;
   }
}
