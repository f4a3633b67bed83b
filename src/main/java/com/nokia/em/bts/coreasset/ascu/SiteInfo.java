/*
 * Caller-supplied site values: an identifier, an address and two integer settings.
 */
package com.nokia.em.bts.coreasset.ascu;

/**
 * <p>
 * Site data uploaded to the controller with {@link AntennaService#uploadAntennaInfo(SiteInfo, Sector)};
 * supplied by the caller
 * </p>
 */
public interface SiteInfo {
	String getSiteId();

	String getAddress();

	int getAlarmThreshold();

	int getPollInterval();
}
