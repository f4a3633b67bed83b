/*
 * READ request with no values, or with value then name; for example, value 3 and name "b" send [3,
 * "b"]. The outcome goes to the target.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to read frequency difference data.
 */
public class FrequencyReadScenario extends FrequencyScenario {

   public FrequencyReadScenario(BtsConnection connection, FrequencyTarget target, BtsMessage.NodeType mode) {
      super(connection, target, FrequencyRequest.Option.READ, mode);
   }

   public FrequencyReadScenario(BtsConnection connection, FrequencyTarget target, BtsMessage.NodeType mode, int value, String name) {
      super(connection, target, FrequencyRequest.Option.READ, mode, value, name);
   }
}
