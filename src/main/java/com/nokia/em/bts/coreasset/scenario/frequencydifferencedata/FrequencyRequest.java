package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * A request for frequency difference data, sent by a {@link FrequencyScenario}.
 */
public interface FrequencyRequest {

   /** The frequency band a request is about. */
   interface Band {
   }

   /** What a request asks of the BTS. */
   enum Option { READ, WRITE, COUNT, LIST }

   /** Told of the outcome of a request. */
   interface Callback {

      /** The BTS accepted the request. */
      void onSuccess();

      /** @param code the error code of the BTS's refusal, or 68 error reply, 85 offline, 87 no reply, 28 unknown reply */
      void onFailure(int code);
   }
}
