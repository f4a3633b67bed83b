/*
 * Carries the scenario id, the antenna index, the wanted on/off value and the node type as one
 * request to the BTS.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request switching an on/off setting of one antenna.
 */
class AntennaFlagMessage extends BtsMessage {
    final int antennaIndex;
    final boolean flag;
    final NodeType btsType;

    AntennaFlagMessage(int scenarioId, int antennaIndex, boolean flag, NodeType btsType) {
        super(scenarioId);
        this.antennaIndex = antennaIndex;
        this.flag = flag;
        this.btsType = btsType;
    }
}
