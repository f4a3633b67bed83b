package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

/**
 * Receives the events of the SFP data monitoring ({@link SfpDataMonitor}).
 */
public interface ScenarioEventHandler {

    /**
     * The BTS started the monitoring.
     */
    void started();

    /**
     * The monitoring could not be started.
     * @param code result code
     */
    void startStatus(int code);

    /**
     * The BTS stopped the monitoring.
     */
    void stopped();

    /**
     * The monitoring could not be stopped.
     * @param code result code
     */
    void stopStatus(int code);

    /**
     * SFP data sent by the BTS.
     * @param data the data
     */
    void notificationReceived(NotificationData data);
}
