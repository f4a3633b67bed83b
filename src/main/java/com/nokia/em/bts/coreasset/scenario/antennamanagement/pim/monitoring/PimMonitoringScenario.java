/*
 * Runs PIM monitoring with the VSWR monitoring scenario unchanged; this subclass adds no behaviour
 * and only requires a PimListener, so a plain ScenarioCallback cannot be passed.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.pim.monitoring;

import com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring.VswrMonitoringScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import java.util.List;

/**
 * A scenario that controls PIM monitoring on the BTS side, with the start/progress/stop protocol of the VSWR
 * monitoring.
 */
public class PimMonitoringScenario extends VswrMonitoringScenario
{
	/**
	 * Constructor
	 * 
	 * @param connection
	 * @param scenarios
	 * @param threshold threshold value sent to the BTS, a negative value sends none
	 * @param listener
	 * @param messageContext
	 */
	public PimMonitoringScenario(BtsConnection connection, List<Integer> scenarios, int threshold, PimListener listener, NodeType messageContext)
	{
		// All arguments go to the parent unchanged; a PimListener is accepted there because it
		// extends ScenarioCallback.
		super(connection, scenarios, threshold, listener, messageContext);
	}
}
