/*
 * Request message that carries nothing but the scenario id handed to BtsMessage.
 */
package com.nokia.em.bts.coreasset.scenario.batterybackup;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of the battery backup.
 */
class BatteryBackupMessage extends BtsMessage {
    BatteryBackupMessage(int scenarioId) {
        super(scenarioId);
    }
}
