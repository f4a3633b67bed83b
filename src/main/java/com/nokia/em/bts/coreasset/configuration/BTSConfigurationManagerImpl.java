/*
 * Holds one base station's live Site and its HW units, and makes that Site the one Environment
 * hands out. Units pass through two maps: updateUnit parks a unit as pending and starts a
 * UnitUpdateTask for its index. getUnit prefers the pending unit over the configured one, and
 * addUnit moves the pending unit into the configuration.
 */
package com.nokia.em.bts.coreasset.configuration;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.rp.master.SnapshotMode;
import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.time.TimeZoneChangeListener;

/**
 * Configuration manager of one base station. It builds the live model and makes it the current one.
 */
public class BTSConfigurationManagerImpl implements BTSConfigurationManager {

	final Logger logger = Logger.getLogger(getClass());
	final BTSConnection connection;
	private final Site site = new Site();
	/** The units of the configuration, by unit index. */
	private final Map<Integer, ConfigUnit> units = new ConcurrentHashMap<Integer, ConfigUnit>();
	/** The units being added, by unit index. */
	private final Map<Integer, ConfigUnit> newUnits = new ConcurrentHashMap<Integer, ConfigUnit>();

	/**
	 * @param connection the connection to the base station
	 * @param timeZoneChangeListener told of time-zone changes by the connection itself
	 */
	public BTSConfigurationManagerImpl(BTSConnection connection, TimeZoneChangeListener timeZoneChangeListener) {
		this.connection = connection;
		// Unconditional, so of the managers built with this constructor, the last one wins.
		Environment.setSite(site);
	}

	/**
	 * @param snapshotMode the mode the factory keeps this manager for; its model becomes the current one only
	 *        when that mode is the runtime's current one
	 */
	public BTSConfigurationManagerImpl(BTSConnection connection, TimeZoneChangeListener timeZoneChangeListener,
			SnapshotMode snapshotMode) {
		this.connection = connection;
		// The site is published only when the manager's mode matches the runtime. A SNAPSHOT
		// manager while offline gives true == true and is published; the same manager while online
		// gives true == false and is not.
		if ((snapshotMode == SnapshotMode.SNAPSHOT) == CoreAssetHelper.isOfflineMode()) {
			Environment.setSite(site);
		}
	}

	@Override
	public BTSConnection getBTSConnection() {
		return connection;
	}

	@Override
	public Site getSite() {
		return site;
	}

	@Override
	public Collection<ConfigUnit> getUnits() {
		// A live view of the map's values, so units that addUnit takes in later appear in it.
		return units.values();
	}

	@Override
	public void updateUnit(ConfigUnit unit) {
		// A second update for the same index, made before the first ends, replaces the pending
		// unit.
		newUnits.put(unit.getUnitIndex(), unit);
		new UnitUpdateTask(this, unit.getUnitIndex()).start();
	}

	/** @return the unit being added with this index, else the configuration's one; null if none */
	ConfigUnit getUnit(int unitIndex) {
		ConfigUnit unit = newUnits.get(unitIndex);
		return unit != null ? unit : units.get(unitIndex);
	}

	/** Takes the unit being added into the configuration. */
	void addUnit(int unitIndex) {
		ConfigUnit unit = newUnits.remove(unitIndex);
		if (unit != null) {
			units.put(unitIndex, unit);
		}
	}
}
