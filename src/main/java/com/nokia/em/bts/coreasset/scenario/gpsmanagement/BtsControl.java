package com.nokia.em.bts.coreasset.scenario.gpsmanagement;

/**
 * Status handler of the GPS management request.
 */
public interface BtsControl {

	/** The BTS accepted the request. */
	void onSuccess();

	/**
	 * The request failed.
	 * 
	 * @param errorCode error code
	 */
	void onFailure(int errorCode);
}
