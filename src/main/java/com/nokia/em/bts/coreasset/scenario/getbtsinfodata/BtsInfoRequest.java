/*
 * Message asking for one kind of BTS info, sent under the scenario id the scenario created.
 */
package com.nokia.em.bts.coreasset.scenario.getbtsinfodata;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of the BTS info of a kind.
 */
class BtsInfoRequest extends BtsMessage {
    final BtsInfoType type;

    BtsInfoRequest(int scenarioId, BtsInfoType type) {
        super(scenarioId);
        this.type = type;
    }
}
