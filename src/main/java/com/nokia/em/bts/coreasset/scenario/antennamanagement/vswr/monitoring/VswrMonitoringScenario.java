package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

import java.util.List;

/**
 *  A scenario that controls Vswr monitoring feature on the BTS side.
 *
 */
public class VswrMonitoringScenario implements Scenario
{
	private VswrMonitorTask engine;
    private static final String startErrorMessage = "";

	/**
	 * Constructor
	 * 
	 * @param connection
	 * @param scenarios
	 * @param callback
	 * @param messageContext 
	 */
	public VswrMonitoringScenario(BtsConnection connection, List<Integer> scenarios, ScenarioCallback callback, NodeType messageContext)
	{
		this(connection, scenarios, -1, callback, messageContext);
	}

	/**
	 * Constructor
	 * 
	 * @param connection
	 * @param scenarios
	 * @param vswrThreshold vswr threshold value sent to the BTS, a negative value sends none
	 * @param callback
	 * @param messageContext 
	 */
	public VswrMonitoringScenario(BtsConnection connection, List<Integer> scenarios, int vswrThreshold, ScenarioCallback callback, NodeType messageContext)
	{
		engine = new VswrMonitorTask(connection, scenarios, vswrThreshold, callback, messageContext);
	}

	@Override
	public void start()
	{
		if (engine.isRunning())
		{
			throw new IllegalStateException(startErrorMessage);
		}
		engine.start();
	}

	@Override
	public boolean stop()
	{
		engine.abort();
		return true;
	}
}
