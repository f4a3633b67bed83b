/*
 * Binds the scenario factory to one BTS connection and, optionally, to the unit type its scenarios
 * address. As a Scenario it does no work of its own: start and stop are empty, and callers start
 * each scenario it creates themselves.
 */
package com.nokia.em.bts.coreasset.scenario;

import com.nokia.em.bts.rp.master.connection.BTSConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.unit.UnitType;

/**
 * The scenario factory of one BTS connection and unit type, handed out by the CoreAssetFactory.
 * As a {@link Scenario} it runs nothing itself: each scenario it creates is started on its own.
 */
public class ScenarioImpl extends ScenarioFactory implements Scenario {

    /**
     * Constructor with master connection; the scenarios address the BTS.
     */
    public ScenarioImpl(BTSConnection connection) {
        super(connection);
    }

    /**
     * Constructor with master connection and the unit the scenarios address.
     */
    public ScenarioImpl(BTSConnection connection, UnitType unitType) {
        // The unit type becomes the NodeType constant with the same name, so a UnitType constant
        // that has no same-named NodeType makes valueOf throw IllegalArgumentException.
        super(connection, BtsMessage.NodeType.valueOf(unitType.name()));
    }

    /**
     * Nothing to start: the factory is ready once created.
     */
    @Override
    public void start() {
    }

    /**
     * Nothing runs, so there is nothing to stop.
     *
     * @return true.
     */
    @Override
    public boolean stop() {
        return true;
    }
}
