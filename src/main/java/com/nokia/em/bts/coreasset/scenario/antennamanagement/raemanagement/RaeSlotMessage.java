/*
 * Request message for one RAE slot operation: the scenario id goes to BtsMessage, and the rest is
 * kept unchanged in package-visible final fields. Mode or filters are null when the sending
 * scenario left them unset.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of a RAE slot operation.
 */
class RaeSlotMessage extends BtsMessage {
    final int configId;
    final RaeSlot slot;
    final RaeSlotMode mode;
    final RaeSlotFilter firstFilter;
    final RaeSlotFilter secondFilter;

    RaeSlotMessage(int scenarioId, int configId, RaeSlot slot, RaeSlotMode mode, RaeSlotFilter firstFilter,
            RaeSlotFilter secondFilter) {
        super(scenarioId);
        this.configId = configId;
        this.slot = slot;
        this.mode = mode;
        this.firstFilter = firstFilter;
        this.secondFilter = secondFilter;
    }
}
