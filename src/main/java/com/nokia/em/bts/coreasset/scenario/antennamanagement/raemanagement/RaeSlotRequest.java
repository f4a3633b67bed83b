package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * Listener of a RAE slot operation.
 */
public interface RaeSlotRequest extends CreateScenarioListener {
}
