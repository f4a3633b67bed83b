package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

/**
 * Told of the outcome of listing frequency difference data.
 */
public interface FrequencyListRequest extends FrequencyRequest.Callback {
}
