/*
 * LIST request that reports through a FrequencyListRequest; its values are empty, or hold just the
 * name when one is given, so name "x" sends ["x"].
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to list frequency difference data.
 */
public class FrequencyListScenario extends FrequencyScenario {

   public FrequencyListScenario(BtsConnection connection, FrequencyListRequest request, BtsMessage.NodeType mode) {
      super(connection, request, FrequencyRequest.Option.LIST, mode);
   }

   public FrequencyListScenario(BtsConnection connection, FrequencyListRequest request, BtsMessage.NodeType mode, String name) {
      super(connection, request, FrequencyRequest.Option.LIST, mode, name);
   }
}
