package com.nokia.em.bts.coreasset.scenario.antennamanagement;

/**
 * Listener of the antenna reset, tilt/azimuth and flag setting scenarios.
 */
public interface AntennaSettings {

    /**
     * The setting was done.
     * 
     * @param antennaIndex index of the antenna
     */
    void notifyDone(int antennaIndex);

    /**
     * The setting failed.
     * 
     * @param code error code
     * @param antennaIndex index of the antenna
     */
    void notifyState(int code, int antennaIndex);

    /**
     * The reset failed.
     * 
     * @param code error code
     * @param antennaIndex index of the antenna
     */
    void notifyError(int code, int antennaIndex);

    /**
     * The antenna reported its state after the reset.
     * 
     * @param code state code
     * @param param state parameter
     * @param antennaIndex index of the antenna
     */
    void notifyResult(int code, int param, int antennaIndex);
}
