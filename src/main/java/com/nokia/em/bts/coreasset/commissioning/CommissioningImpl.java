/*
 * Binds one BTS connection to the commissioning scenario. Each commission call builds a fresh
 * CommissioningScenario from the given listener and that connection.
 */
package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningListener;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningScenario;
import com.nokia.em.bts.rp.master.connection.BTSConnection;

/**
 * Commissioning util that runs the commissioning scenario on its connection.
 */
public class CommissioningImpl implements Commissioning {

    private final BTSConnection connection;

    /**
     * Constructor.
     *
     * @param connection BTS master connection
     */
    public CommissioningImpl(final BTSConnection connection) {
        this.connection = connection;
    }

    @Override
    public Scenario commission(final CommissioningListener listener) {
        final Scenario scenario = new CommissioningScenario(listener, connection);
        // The scenario is started before it is returned, so the caller gets one that is already
        // running. Each call starts a separate scenario on the same connection.
        scenario.start();
        return scenario;
    }
}
