package com.nokia.em.bts.coreasset.scenario.antennamanagement.pim.monitoring;

import com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.ScenarioCallback;

/**
 * Listener of the PIM monitoring scenario.
 */
public interface PimListener extends ScenarioCallback
{
}
