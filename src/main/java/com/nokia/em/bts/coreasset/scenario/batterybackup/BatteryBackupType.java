package com.nokia.em.bts.coreasset.scenario.batterybackup;

/**
 * Listener of the battery backup request.
 */
public interface BatteryBackupType {

    /** The BTS accepted the request. */
    void reportSuccess();

    /** The request failed. @param errorCode error code */
    void reportError(int errorCode);
}
