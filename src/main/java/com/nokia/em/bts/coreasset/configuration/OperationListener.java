package com.nokia.em.bts.coreasset.configuration;

/**
 * Told the outcome of activating or deactivating a configuration on the base station.
 */
public interface OperationListener {

	/** The base station accepted the request. */
	void onAccepted();

	/** The base station refused the request, for this reason. */
	void onRejected(String reason);

	/** The configuration is active (or inactive) and the HW model is ready. */
	void onCompleted();

	/** The request failed: 85 offline, 87 no reply, 28 unknown reply, 30 error, else the base station's code. */
	void onFailure(int code);
}
