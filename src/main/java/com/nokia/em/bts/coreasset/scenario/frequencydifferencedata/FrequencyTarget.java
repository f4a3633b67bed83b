package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Told of the outcome of reading, writing or counting frequency difference data.
 */
public interface FrequencyTarget extends FrequencyRequest.Callback {
}
