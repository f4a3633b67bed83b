/*
 * COUNT request whose values are the count, optionally followed by value and name; for example,
 * count 10, value 2 and name "a" send [10, 2, "a"]. The target hears of success or failure.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to count frequency difference data.
 */
public class FrequencyCountScenario extends FrequencyScenario {

   public FrequencyCountScenario(BtsConnection connection, FrequencyTarget target, int count, BtsMessage.NodeType mode) {
      super(connection, target, FrequencyRequest.Option.COUNT, mode, count);
   }

   public FrequencyCountScenario(BtsConnection connection, FrequencyTarget target, int count, BtsMessage.NodeType mode, int value, String name) {
      super(connection, target, FrequencyRequest.Option.COUNT, mode, count, value, name);
   }
}
