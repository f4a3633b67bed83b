/*
 * Runs a RAE slot operation with a mode and no filters, leaving the whole exchange to
 * RaeSlotScenario.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;

/**
 * Runs an operation on a RAE slot in the given mode.
 */
public class RaeSlotModeScenario extends RaeSlotScenario {

    public RaeSlotModeScenario(BtsConnection connection, RaeSlotRequest listener, int configId, RaeSlot slot,
            RaeSlotMode mode) {
        super(connection, listener, configId, slot);
        // Set after super returns; RaeSlotScenario reads it only once start runs requestSlot.
        this.mode = mode;
    }
}
