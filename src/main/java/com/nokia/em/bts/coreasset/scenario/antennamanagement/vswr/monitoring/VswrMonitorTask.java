/*
 * Runs a VSWR monitoring scenario over a BTS connection on a background task. It refuses to start
 * in offline mode, creates a scenario id, sends a start request and waits up to 60000 ms for the
 * reply. It then loops over incoming messages, forwarding progress to the callback, until a
 * successful fault reply to a stop request or an empty receive ends the loop. abort sends the stop
 * request and arms the watchdog, whose running state decides whether a fault message in the loop
 * counts as the stop acknowledgement. done clears the running flag and deletes the scenario id.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.vswr.monitoring;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.FlagMessage;
import com.nokia.em.bts.coreasset.message.ScenarioProgressMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.apache.log4j.Logger;

class VswrMonitorTask extends BackgroundTask
{
	private BtsConnection connection;
	private List<Integer> scenarioIds;
	private int scenarioId;
	private ScenarioCallback callback;
	private Logger logger;
	/**
	 * Goes through synchronized accessors because it is set by doInBackground and done but read by
	 * abort and the scenario's start.
	 */
	private boolean running;
	/**
	 * Armed by abort; while it runs, the loop treats the next fault message as the stop
	 * acknowledgement.
	 */
	private Watchdog watchdog;
	/**
	 * A negative value means the start request carries no threshold; the four-argument scenario
	 * constructor passes -1.
	 */
	private int threshold;
	private NodeType messageContext;

	protected VswrMonitorTask(BtsConnection connection, List<Integer> scenarios, int vswrThreshold, ScenarioCallback callback, NodeType messageContext)
	{
		super();

		this.connection = connection;
		this.scenarioIds = scenarios;
		this.threshold = vswrThreshold;
		this.callback = callback;
		this.messageContext = messageContext;

		logger = Logger.getLogger(this.getClass());
		watchdog = new Watchdog(new TimeoutListener());
	}

	protected Object doInBackground() throws Exception
	{
		if (checkAccessDenied())
		{
			return false;
		}

		setRunning(true);
		createScenario();

		if (!awaitStartResponse())
		{
			return false;
		}

		monitorLoop();

		return true;
	}

	@Override
	protected void done()
	{
		setRunning(false);
		// Runs after doInBackground finishes, including its early false returns.
		connection.deleteScenario(scenarioId);
	}

	/**
	 * Abort and stop V-swr monitoring scenario processing
	 * 
	 */
	public void abort()
	{
		if (!isRunning())
		{
			return;
		}

		ScenarioStartMessage msg = new ScenarioStartMessage(scenarioId, this.scenarioIds, false, messageContext);
		// Started before sending, so that a fast acknowledgement still finds the watchdog running
		// instead of being ignored by the loop.
		watchdog.start();
		connection.sendToBTS(msg);
	}

	private synchronized void setRunning(boolean running)
	{
		this.running = running;
	}

	public synchronized boolean isRunning()
	{
		return running;
	}

	private boolean checkAccessDenied()
	{
		// check for access lock
		if (CoreAssetHelper.isOfflineMode())
		{
			callback.onStartFailed(85);
			return true;
		}
		return false;
	}

	private void createScenario()
	{
		scenarioId = connection.createScenario();
	}

	private boolean awaitStartResponse()
	{
		// send start scenario request to the BTS
		ScenarioStartMessage msg;
		// A threshold of 0 is still sent, while -1 selects the request without one.
		if (threshold >= 0){
			msg = new ScenarioStartMessage(scenarioId, this.scenarioIds, true, threshold, messageContext);
		}
		else
		{
			msg = new ScenarioStartMessage(scenarioId, this.scenarioIds, true, messageContext);
		}
		connection.sendToBTS(msg);

		// wait
		BtsMessage reply = connection.receiveFromBTS(scenarioId, 60000L);
		// Only an enabled FlagMessage or a successful FaultMessage falls through to onStarted; an
		// ErrorMessage, any other type or a null reply after the timeout fails the start.
		if (reply instanceof FlagMessage)
		{
			FlagMessage resp = (FlagMessage) reply;
			if (!resp.getEnabled())
			{
				logger.error("");
				callback.onStartFailed(40);
				return false;
			}
		}
		else if (reply instanceof FaultMessage)
		{
			FaultMessage resp = (FaultMessage) reply;
			if (!resp.isSuccessful())
			{
				logger.error("" + resp.getErrorCode());
				callback.onStartFailed(resp.getErrorCode());
				return false;
			}
		}
		else if (reply instanceof ErrorMessage)
		{
			logger.error("");
			callback.onStartFailed(68);
			return false;
		}
		else
		{
			logger.error("");
			callback.onStartFailed(28);
			return false;
		}

		callback.onStarted();
		return true;
	}

	private void monitorLoop()
	{
		do
		{
			// No timeout argument here; a null result is handled below as a timeout and ends
			// monitoring.
			BtsMessage msg = connection.receiveFromBTS(scenarioId);

			// In case of progress message keep on going
			if (msg instanceof ScenarioProgressMessage)
			{
				
				ScenarioProgressMessage progressMsg = (ScenarioProgressMessage) msg;
				callback.onProgress(progressMsg.getProgress());
				//continue monitor loop
			}


			else if (msg instanceof FaultMessage)
			{
				// Fault messages arriving while no stop request is pending are logged and skipped.
				if (!watchdog.isRunning())
				{
					logger.warn("");
					//ignore it and continue monitor loop
					continue;
				}
				
				watchdog.stop();
				
				FaultMessage faultMsg = (FaultMessage) msg;
				
				// A failed stop reports onAborted but keeps monitoring; since the watchdog is now
				// stopped, later faults are ignored until abort is called again.
				if(!faultMsg.isSuccessful())
				{
					logger.error("" + faultMsg.getErrorCode());
					callback.onAborted(faultMsg.getErrorCode());
					//continue monitor loop
				}
				else
				{
					logger.debug("");
					callback.onStopped();
					break;
					//terminate monitor loop!!!
				}
			}

			// If nothing received it's error
			else if (msg == null)
			{
				logger.error("");
				callback.onTimeout();
				break;
				//terminate monitor loop!!!
			}

			// Any other message is logged and ignored
			else
			{
				logger.warn(msg.toString() + ""); // ignore it
			}
		} 
		while (true);
	}

	protected void feedWatchdog(int delay)
	{
		// Only changes the stop-acknowledgement watchdog; the start-reply wait stays fixed at
		// 60000 ms.
		watchdog.setDelay(delay);
	}

	/**
	 * Watchdog listener for abort acknowledge watchdog
	 */
	private class TimeoutListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Reached when no fault reply followed abort in time; stopping the watchdog makes a
			// late acknowledgement be ignored by the loop.
			callback.onAborted(68);
			watchdog.stop();
		}
	}
}
