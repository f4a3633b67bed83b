/*
 * Checks the snapshot-cancel scenario in two modes. With the snapshot-mode property unset, it
 * sends one SnapshotCancelMessage and drops its scenario. With the property set to true, it sends
 * nothing.
 */
package com.nokia.em.bts.coreasset.scenario.snapshotcanceling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.rp.master.MasterRuntime;
import com.nokia.em.bts.rp.master.connection.BTSConnectionImpl;
import com.nokia.em.bts.rp.master.message.BtsMessage;

class SnapshotCancelScenarioTest {

    private final BTSConnectionImpl bts = new BTSConnectionImpl(null, false);

    @Test
    void cancelIsSentAndTheScenarioReleased() {
        new ScenarioFactory(bts).create().start();
        BtsMessage sent = bts.getSentMessages().get(0);
        assertEquals(SnapshotCancelMessage.class, sent.getClass());
        // This reply is queued only after the scenario has run, so nothing is left to take it for
        // that scenario id.
        bts.queueReply(new BtsMessage(9));
        assertNull(bts.receiveFromBTS(sent.getScenarioId(), 0)); // the scenario is deleted
    }

    @Test
    void offlineSendsNothing() {
        // The property is system-wide, so it is set only around start() and cleared in finally
        // even if start() throws.
        System.setProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY, "true");
        try {
            new ScenarioFactory(bts).create().start();
        } finally {
            System.clearProperty(MasterRuntime.SNAPSHOT_MODE_PROPERTY);
        }
        // With the property set, the send list stays empty.
        assertTrue(bts.getSentMessages().isEmpty());
    }
}
