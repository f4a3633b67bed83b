package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import java.util.Date;
import java.util.Map;

/**
 * The values of one frequency difference record read from a BTS file.
 */
public record FrequencyDifferenceRecord(Float chSongFrequency, int rxSetId, int freqGid, Date messageDate,
      Float measuredSelectedCarrierPower, int mimoModeCode, int duplicateUnassignedPriority,
      Float expectedMeasuredCarrierPower, Map<String, Integer> cells) implements FrequencyDifference {
}
