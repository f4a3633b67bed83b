/*
 * Callbacks for a file operation with progress: fractional progress, a final state with its label,
 * and a result code with its state.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Listener of a file operation with progress ({@link ProgressFileOperationScenario}).
 */
public interface FileOperationType {

    void reportProgress(double progress);

    void reportFinalState(int stateCode, String label);

    void reportResult(int resultCode, int stateCode, String label);
}
