/*
 * WRITE request with an empty values array; the outcome of the BTS's reply goes to the target as
 * success or failure.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to write frequency difference data.
 */
public class FrequencyWriteScenario extends FrequencyScenario {

   public FrequencyWriteScenario(BtsConnection connection, FrequencyTarget target, BtsMessage.NodeType mode) {
      super(connection, target, FrequencyRequest.Option.WRITE, mode);
   }
}
