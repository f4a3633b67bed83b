package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * One record of frequency difference data reported by a {@link FrequencyDifferenceSaver}.
 */
public interface FrequencyDifference {
}
