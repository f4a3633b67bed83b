package com.nokia.em.bts.coreasset.commissioning;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.commissioning.CommissioningListener;

/**
 * Commissioning util: commissions the BTS of one connection.
 */
public interface Commissioning {

    /**
     * Starts the commissioning scenario.
     *
     * @param listener listener called during the scenario run
     * @return the started scenario.
     */
    Scenario commission(CommissioningListener listener);
}
