/*
 * Callbacks that end a BTS file operation: plain completion, a refusal reason as text, or a
 * numeric error code.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Listener of a file operation on the BTS.
 */
public interface OperationListener {

    void onComplete();

    /**
     * @param reason the BTS's reason for not completing the operation
     */
    void onMessage(String reason);

    void onError(int errorCode);
}
