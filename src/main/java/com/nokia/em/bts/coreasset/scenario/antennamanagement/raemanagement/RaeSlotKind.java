package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * Listener of a RAE slot operation.
 */
public interface RaeSlotKind extends CreateScenarioListener {
}
