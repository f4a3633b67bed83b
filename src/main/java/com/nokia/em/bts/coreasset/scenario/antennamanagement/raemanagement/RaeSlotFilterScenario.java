/*
 * Runs a RAE slot operation with two filters and no mode, leaving the whole exchange to
 * RaeSlotScenario.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

/**
 * Runs an operation on a RAE slot with two filters.
 */
public class RaeSlotFilterScenario extends RaeSlotScenario {

    public RaeSlotFilterScenario(BtsConnection connection, RaeSlotSet listener, int configId, RaeSlot slot,
            RaeSlotFilter firstFilter, RaeSlotFilter secondFilter) {
        super(connection, listener, configId, slot);
        // Set after super returns; RaeSlotScenario reads them only once start runs requestSlot.
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
    }
}
