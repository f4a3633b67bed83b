/*
 * Carries only the scenario id given to the base message; the cancel request has no other content.
 */
package com.nokia.em.bts.coreasset.scenario.snapshotcanceling;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request to cancel the snapshot.
 */
class SnapshotCancelMessage extends BtsMessage {
    SnapshotCancelMessage(int scenarioId) {
        super(scenarioId);
    }
}
