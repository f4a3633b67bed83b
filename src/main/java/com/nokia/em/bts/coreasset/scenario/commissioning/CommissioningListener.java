package com.nokia.em.bts.coreasset.scenario.commissioning;

/**
 * Listener of the commissioning scenario.
 */
public interface CommissioningListener {

    /**
     * A file was transferred, or the BTS refused the commissioning.
     *
     * @param message file name or the reason of the fault
     */
    void onMessage(String message);

    /**
     * The transfer of a file failed.
     *
     * @param fileName name of the file
     */
    void onFileFailed(String fileName);

    /**
     * The transfer of a file ran into an error.
     *
     * @param objectId id of the transfer
     * @param fileName name of the file
     */
    void onFileError(String objectId, String fileName);

    /**
     * The scenario failed.
     *
     * @param errorCode error code
     */
    void onError(int errorCode);

    /**
     * All file transfers were requested.
     */
    void onComplete();
}
