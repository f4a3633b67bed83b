package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * Told of the result type the BTS reports at the end of a software file transfer.
 */
public interface TransferCallback {

	/** @param result the type of the BTS's final status */
	void handleResult(int result);
}
