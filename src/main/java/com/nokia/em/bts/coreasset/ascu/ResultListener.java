/*
 * Callbacks of the antenna tilt service, mostly in pairs: one success method per operation and a
 * matching failed method carrying a code and a message. Worker threads such as PollingThread call
 * them, so implementations run off the caller's thread.
 */
package com.nokia.em.bts.coreasset.ascu;

import com.nokia.em.bts.rp.master.alarm.Alarm;

/**
 * <p>
 * Listener of the antenna tilt service: connection state, results and failures of its operations
 * </p>
 * A failure carries the XML-RPC fault code (-1 when there is none) and a message.
 */
public interface ResultListener {
	void connectionStarted();

	void connectionStopped();

	void connected();

	void connectFailed(int code, String message);

	void disconnected();

	void disconnectFailed(int code, String message);

	void configurationReported();

	void configurationFailed(int code, String message);

	void antennaInfoFailed(int code, String message);

	void requestFailed(int code, String message);

	void readFailed(int code, String message);

	void deviceDataFetched(TiltGroup group);

	void deviceDataFailed(int code, String message);

	void statusFetched(Sector sector);

	void statusFailed(int code, String message);

	void settingsReceived(TiltSettings settings);

	void settingsFailed(int code, String message);

	void carriersReceived(CarrierList carriers);

	void carriersFailed(int code, String message);

	void alarmRaised(Alarm alarm);

	/**
	 * PollingThread calls this with the fault code of an XmlRpcException.
	 */
	void resultFailed(int code, String message);

	/**
	 * PollingThread passes the polled method name as target and the text of the answer as status.
	 */
	void statusChanged(String target, String status, String message);

	void finished(String target);

	void setTiltError(int code, String message);

	void setTiltFailed(String unitId, String status, String message);

	void setTiltReady(String unitId);

	void setStatusDone();

	void setStatusError(int code, String message);
}
