package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Told of the progress of a {@link FrequencyDifferenceSaver}.
 */
public interface ProgressReporter {

   /** The BTS accepted the request and sends its data. */
   void reportStarted();

   /** @param status why no data came: 0 unknown reply, 1 no data, 2 no reply or cancelled, 3 transfer failed, 5 refused or unreadable, 6 error reply */
   void reportStatus(int status);

   /** @param differences the frequency difference data read from the BTS's files */
   void reportData(FrequencyDifference[] differences);
}
