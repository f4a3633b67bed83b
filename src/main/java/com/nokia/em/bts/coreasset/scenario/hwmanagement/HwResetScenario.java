/*
 * Sends one scenario-creation request to the BTS on a background task and turns the reply into
 * either a status value or a failure text for the HwStatus listener. start() refuses to overlap
 * runs through the running flag, and the task's finally block clears that flag even if execute
 * throws. The reply type is read from a parameter of the ScenarioResponse and compared against
 * fixed entries of the strings table. stop() cancels nothing.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.CreateScenarioRequest;
import com.nokia.em.bts.coreasset.message.ScenarioResponse;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

public class HwResetScenario implements Scenario 
{
	private org.apache.log4j.Logger logger = Logger.getLogger(getClass());

	private BtsConnection connection;
	private int           scenarioId;
	/**
	 * Package-private. It is cleared both inside execute and by the Task's finally block, so an
	 * exception cannot leave it set.
	 */
	boolean               running;

	private HwStatus listener;

	class Task extends BackgroundTask
	{
		public Task() 
		{
			super(new Runnable() {
				public void run() 
				{
					try
					{
						execute();
					}
					finally
					{
						running = false;
					}
				}
			});
		}
	}

	public HwResetScenario(BtsConnection connection, HwStatus listener) 
	{
		this.listener = listener;
		this.connection = connection;
	}

	@Override
	public void start() 
	{
		if (running) throw new IllegalStateException(strings[0]);
		
		running = true;
		
		new Task().start();
	}

	@Override
	public boolean stop() 
	{
		// Does not interrupt a request already in flight and always reports success.
		return true;
	}

	protected Object execute() 
	{
		if (CoreAssetHelper.isOfflineMode())
		{
			logger.debug(strings[12]);
			// Offline mode opens no scenario and calls no listener method; running is cleared by
			// the Task's finally block.
			return true;
		}

		scenarioId = connection.createScenario();

		CreateScenarioRequest scenarioRequest = new CreateScenarioRequest(scenarioId);

		connection.sendToBTS                         (scenarioRequest); 

		// Waits up to 60000 ms for a reply tagged with this scenario id.
		BtsMessage message = connection.receiveFromBTS (scenarioId, 60000L);

		if (message instanceof ScenarioResponse)
		{
			ScenarioResponse response    = (ScenarioResponse) message;

			// The type is compared against strings[11], then [13], then [10]; a missing type fails
			// all three String.equals checks and falls to the last else.
			String           messageType = response.getParameters().get(strings[2]);


			if (strings[11].equals(messageType))
			{
				String result = response.getParameters().get(strings[4]);

				// Only this branch passes a reply value on to applyStatus; every other outcome
				// goes to reportFailure with its own fixed text.
				listener.applyStatus(result);
			}
			else if (strings[13].equals(messageType))
			{
				listener.reportFailure(strings[7]);
			}
			else if (strings[10].equals(messageType))
			{
				listener.reportFailure(strings[3]);
			}
			else
			{
				listener.reportFailure(strings[5]);
			}
		}
		else if (message instanceof ErrorMessage)
		{
			logger.error(strings[9]);

			listener.reportFailure(strings[8]);
		}
		else
		{
			logger.error(strings[1]);

			listener.reportFailure(strings[6]);
		}

		running = false;

		// Every path that reaches this point has created a scenario, and each such path deletes
		// it.
		connection.deleteScenario(scenarioId);

		return true;
	}
	private static final String[] strings;
	private static final String unusedTextA;
	private static final String unusedTextB;
	private static final String unusedTextC;
	private static final String unusedTextD;
	private static final String unusedTextE;
    
	// Decodes the XOR-obfuscated string constants
	static {
		String[] encoded = {
			"", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];

		for (int stringID = 0; stringID < encoded.length; stringID++)
		{
			char[] chars = encoded[stringID].toCharArray();
			int i = 0;
			while (i < chars.length)
			{
				int key;
				switch (i % 5) {
				case 0: key = 27; break;
				case 1: key = 107; break;
				case 2: key = 109; break;
				case 3: key = 34; break;
				default: key = 113; break;
				}
				chars[i] = (char) (chars[i] ^ key);
				i++;
			}
			decoded[stringID] = new String(chars).intern();
		}

		// The first five decoded entries go to these fields.
		unusedTextC = decoded[0];
		unusedTextD = decoded[1];
		unusedTextA = decoded[2];
		unusedTextB = decoded[3];
		unusedTextE = decoded[4];

		String[] strs = new String[14];
		// The remaining 14 entries become the strings table, so strings[k] holds decoded[k + 5].
		System.arraycopy(decoded, 5, strs, 0, 14);
		strings = strs;
	}
}
