/*
 * Message carrying a FrequencyScenario's option, values and node type under its scenario id.
 * values is the scenario's own array, so the request sends exactly what the scenario's constructor
 * received.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of a {@link FrequencyScenario}: what it asks and the values it was given.
 */
class FrequencyMessage extends BtsMessage {
   final FrequencyRequest.Option option;
   final Object[] values;
   final NodeType target;

   FrequencyMessage(int scenarioId, FrequencyRequest.Option option, Object[] values, NodeType target) {
      super(scenarioId);
      this.option = option;
      this.values = values;
      this.target = target;
   }
}
