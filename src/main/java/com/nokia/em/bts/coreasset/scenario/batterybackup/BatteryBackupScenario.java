/*
 * Implements the RequestScenario hooks for the battery backup request. Each request is a bare
 * BatteryBackupMessage for the given scenario id, and the outcome is forwarded to the
 * BatteryBackupType listener. The reply is ignored on success, so the listener learns only that
 * the request succeeded or gets its error code.
 */
package com.nokia.em.bts.coreasset.scenario.batterybackup;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sends the battery backup request to the BTS and reports whether the BTS accepted it.
 */
public class BatteryBackupScenario extends RequestScenario {

    private final BatteryBackupType listener;

    public BatteryBackupScenario(BtsConnection connection, BatteryBackupType listener) {
        super(connection);
        this.listener = listener;
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new BatteryBackupMessage(scenarioId);
    }

    @Override
    protected void reportSuccess(BtsMessage reply) {
        listener.reportSuccess();
    }

    @Override
    protected void reportError(int errorCode) {
        listener.reportError(errorCode);
    }
}
