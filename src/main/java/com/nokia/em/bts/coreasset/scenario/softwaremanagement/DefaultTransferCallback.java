/*
 * Its only method has an empty body, so any transfer result passed to it is dropped.
 */
package com.nokia.em.bts.coreasset.scenario.softwaremanagement;

/**
 * The default {@link TransferCallback} of a {@link SoftwareFileTransferScenario}: ignores the result.
 */
class DefaultTransferCallback implements TransferCallback {

	public void handleResult(int result) {
	}
}
