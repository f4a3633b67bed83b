/*
 * Client contract of the antenna tilt controller. Queries return raw Vectors, strings, numbers or
 * dates, and no Vector's element type is declared, so callers cast each element. Listeners added
 * with addListener receive the connection changes and the results and failures described by
 * ResultListener. raiseAlarm runs the other way: the controller pushes a Hashtable of alarm data
 * in through the event server.
 */
package com.nokia.em.bts.coreasset.ascu;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * Antenna tilt service: the operations on the antenna tilt controller
 * </p>
 * The results of the asynchronous operations are reported to the {@link ResultListener}s.
 */
public interface AntennaService {
	void uploadConfiguration(TiltSettings sector, CarrierList carriers);

	Vector getAntennasByName(String search);

	Vector getAntennas();

	/**
	 * Takes a listener of its own, besides those registered with addListener.
	 */
	String startEventServer(int port, ResultListener listener);

	String getServerStatus();

	void uploadAntennaInfo(SiteInfo info, Sector sector);

	Vector getCellDescriptors();

	void refreshCell(String cell);

	String queryCell(String cell);

	String getVersion();

	String getFirmwareInfo();

	int getCellCount();

	float readValue(String name);

	float setParameterValue(String name, float value);

	Date getServerTime();

	String syncTime(Date timeStamp);

	Vector getAlarms();

	Vector getAlarmHistory(String timeStamp);

	void fetchDeviceData();

	void fetchStatus();

	String getDeviceId();

	void startPolling(String update);

	void stopPolling();

	Vector getAntennaParams(String deviceName);

	void synchronize();

	Vector getCellNames();

	Cell findCell(String cell);

	void start();

	void stop();

	void addListener(ResultListener listener);

	void removeListener(ResultListener listener);

	Vector getCells();

	void startHeartbeat(int interval);

	/** Called by the controller through the event server. */
	String raiseAlarm(Hashtable data);
}
