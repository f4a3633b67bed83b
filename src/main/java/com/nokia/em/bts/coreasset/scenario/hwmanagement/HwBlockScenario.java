/*
 * Runs a two-phase hardware operation for one unit, identified by index, over a BTS connection,
 * with each phase on a background task and every outcome reported to the listener. start() runs
 * the release phase, which opens a scenario and stores its id. When release succeeds, the scenario
 * stays open and running stays true, so a later stop() runs the activate phase on that same
 * scenario id and then deletes it. A failure in either phase reports an error code, clears running
 * and deletes the scenario, which makes a following stop() do nothing.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ScenarioBlockRequest;
import com.nokia.em.bts.coreasset.message.ScenarioStateRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/** HW Block/Release Scenario
*/
public class HwBlockScenario implements Scenario
{
	private BtsConnection 			connection;
	private HwBlockListener 		listener;
	/**
	 * Set by executeRelease and reused by executeActivate, so activation depends on a release that
	 * has already opened a scenario.
	 */
	private int                              scenarioId;
	/**
	 * Set by start(); cleared by any failure, by offline mode and by a successful activation, but
	 * not by a successful release.
	 */
	private boolean                          running;
	private int                              index;
	
	private Logger logger;
	
	public HwBlockScenario(BtsConnection connection, HwBlockListener listener, int index)
	{
		init(connection, listener, index);
	}
	
	public HwBlockScenario(BtsConnection connection, HwBlockListener listener, int index, NodeType originType)
	{
		this(connection, listener, index);
		
		// The delegated constructor has already applied the BTS field default, so this assignment
		// replaces it.
		this.originType = originType;
	}
	
	private void init(BtsConnection connection, HwBlockListener listener, int index)
	{
		logger = Logger.getLogger(this.getClass());
		this.connection = connection;
		this.listener             = listener;   
		this.index                = index;
		this.running              = false;
	}
	
	class ReleaseTask extends BackgroundTask
	{
		public ReleaseTask() 
		{
			super(new Runnable() {
				public void run() 
				{
					HwBlockScenario.this.executeRelease();
				}
			});
		}
	}

	class ActivateTask extends BackgroundTask
	{
		public ActivateTask() 
		{
			super(new Runnable() {
				public void run() 
				{
					HwBlockScenario.this.executeActivate();
				}
			});
		}
	}

	@Override
	public void start() 
	{
		// Calling start() again before the previous run has cleared running throws.
		if (running) throw new IllegalStateException(strings[2]);
		
		running = true;
		
		new ReleaseTask().start();
	}
	
	@Override
	public boolean stop()
	{
		if (!running) return true;
		
		// Returns at once; the activation outcome reaches the caller only through the listener
		// callbacks.
		new ActivateTask().start();
		
		return true;
	}
	
	protected Object executeActivate() 
	{
		ScenarioBlockRequest request = new ScenarioBlockRequest(scenarioId, index, originType);

		connection.sendToBTS(request);
		
		// Waits up to 60000 ms for a reply to this scenario; a successful FaultMessage counts as
		// success, an unsuccessful one passes its own error code, an ErrorMessage maps to 68 and
		// any other reply maps to 28.
		BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
		
		if (response instanceof FaultMessage)
		{
			FaultMessage fault = (FaultMessage) response;
			
			if (fault.isSuccessful())
			{
				listener.onActivated(index);
				
				connection.deleteScenario(scenarioId);
				
				running = false;

				// The success path has already deleted the scenario and cleared running, so it
				// returns before the shared cleanup below.
				return true;
			}
			else
			{
				listener.onActivationFailed(index, fault.getErrorCode());
			}
		}
		else if (response instanceof ErrorMessage)
		{
			listener.onActivationFailed(index, 68);
		}
		else
		{
			logger.error(strings[3]);
			listener.onActivationFailed(index, 28);
		}
		
		running = false;
		
		connection.deleteScenario(scenarioId);

		return false;
	}

	protected Object executeRelease() 
	{
		if (CoreAssetHelper.isOfflineMode())
		{
			logger.debug(strings[0]);

			listener.onReleaseFailed(index, 85);

			running = false;

			// Offline mode creates no scenario but still reports a release failure with code 85
			// and clears running, so a later stop() is a no-op.
			return true;
		}
		
		scenarioId = connection.createScenario();
		
		ScenarioStateRequest request = new ScenarioStateRequest(scenarioId, index);
		
		connection.sendToBTS(request);
		
		// Replies are mapped to listener callbacks and error codes the same way as in
		// executeActivate.
		BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
		
		if (response instanceof FaultMessage)
		{
			FaultMessage fault = (FaultMessage) response;
			
			if (fault.isSuccessful())
			{
				listener.onReleased(index);
				
				// Leaves the scenario open and running set, so that stop() can send the activate
				// request under this scenario id.
				return true;
			}
			else
			{
				listener.onReleaseFailed(index, fault.getErrorCode());
			}
		}
		else if (response instanceof ErrorMessage)
		{
			listener.onReleaseFailed(index, 68);
		}
		else
		{
			logger.error(strings[1]);
			
			listener.onReleaseFailed(index, 28);
		}

		running = false;
		
		connection.deleteScenario(scenarioId);

		return false;
	}

	private NodeType originType = NodeType.BTS;

	public NodeType getOriginType() {
		return originType;
	}

	public void setOriginType(NodeType originType) {
		this.originType = originType;
	}

	private static final String[] strings;

	// Decodes the XOR-obfuscated string constants
	static {
		// Each character is XORed with one of five keys chosen by its position modulo 5, and each
		// result is interned; the table supplies the log texts and the text of the start() guard.
		String[] encoded = { "", "", "", "" };
		String[] strs = new String[4];

		for (int stringID = 0; stringID < encoded.length; stringID++)
		{
			char[] chars = encoded[stringID].toCharArray();
			int i = 0;
			while (i < chars.length)
			{
				int key;
				switch (i % 5) {
				case 0: key = 58; break;
				case 1: key = 90; break;
				case 2: key = 3; break;
				case 3: key = 118; break;
				default: key = 121; break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			strs[stringID] = new String(chars).intern();
		}

		strings = strs;
	}
}
