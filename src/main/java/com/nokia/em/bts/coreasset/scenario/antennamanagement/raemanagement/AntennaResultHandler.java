package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.coreasset.message.RaeConfigMessage;

/**
 * Listener of the antenna (RAE) status query.
 */
public interface AntennaResultHandler {

    /**
     * The BTS reported its RAE configuration.
     * 
     * @param message the configuration
     */
    void onRaeConfig(RaeConfigMessage message);

    /**
     * The BTS refused the request.
     * 
     * @param errorCode error code of the BTS
     */
    void onFault(int errorCode);

    /**
     * The scenario failed.
     * 
     * @param errorCode error code
     */
    void onError(int errorCode);
}
