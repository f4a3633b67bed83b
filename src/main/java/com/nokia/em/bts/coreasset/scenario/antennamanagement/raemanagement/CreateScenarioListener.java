package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

/**
 * Listener of the RAE configuration creation.
 */
public interface CreateScenarioListener {

    /** The configuration was created. */
    void onSuccess();

    /**
     * The BTS could not create the configuration.
     * 
     * @param code failure code
     * @param reason failure reason
     */
    void onFailure(int code, String reason);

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
