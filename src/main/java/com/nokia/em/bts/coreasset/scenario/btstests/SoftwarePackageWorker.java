/*
 * Runs a software package scenario on a background thread. Unless offline mode is on, it gets a
 * scenario id from the connection and sends the create message built from the scenario's tag,
 * parameters and mode. It then branches on the first reply for that id. An accepted creation
 * registers the scenario and, while the scenario is running, starts its timeout and passes every
 * further reply to the scenario's handleMessage until the finished flag is set. The worker reads
 * and writes the scenario's fields directly, and done tells the scenario when the task has ended.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.BtsTestCreateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioCreatedMessage;
import com.nokia.em.bts.coreasset.message.AssetTypeMessage;
import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

/**
 * Background Task Class for Scenario Construction and Processing
 * */
class SoftwarePackageWorker extends BackgroundTask
{
	/**
     * This is the external object the this thread works for
     * */
    final SoftwarePackageScenario scenario;
    
    /**
     * Debug text logged in offline mode; assigned once in the static initializer below.
     */
    private static final String strings;
    
    static {
        // Decode the obfuscated string
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 5) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[position] = (char) (chars[position] ^ mask);
        }
        strings = new String(chars).intern();
    }

    /**
     * Constructor for SoftwarePackageWorker
     * @param scenario    Scenario object reference
     * */
    SoftwarePackageWorker(SoftwarePackageScenario scenario)
	{
		super();
		this.scenario = scenario;
	}
	
    protected Object doInBackground()
	{
        // Offline mode makes no BTS call at all: it logs, reports status 85 and returns true, the
        // only path that returns true.
        if(CoreAssetHelper.isOfflineMode())
		{
	    	scenario.logger.debug(strings);
	    	scenario.reporter.reportStatus(85);
	    	return true;
	    }

        //Create scenario on the BTS
        scenario.scenarioId = scenario.btsConnection.createScenario();
        
        // The id is stored on the scenario before sending, because the create message, the reply
        // lookup and the registration all use it.
        scenario.btsConnection.sendToBTS(new BtsTestCreateMessage(scenario.scenarioId,scenario.tag,scenario.scenarioParams,scenario.mode));
        BtsMessage msg = scenario.btsConnection.receiveFromBTS(scenario.scenarioId);
        if(msg instanceof ScenarioCreatedMessage)
		{
            ScenarioCreatedMessage createdMsg = (ScenarioCreatedMessage)msg;
            // Only status 34 registers and runs the scenario; every other status just reports a
            // code and returns.
            if(createdMsg.getStatus() == 34)
            {
                //Register scenario
            	BtsScenarioTask scenarioTask = new BtsScenarioTask(scenario.tag, scenario.scenarioId, true);
                scenario.scenarioRegistry.register(scenarioTask);
                scenario.reporter.reportStarted();

                //start handling loop
                if(scenario.running)
                {
                    //Start the scenario timeout
                    TimerService.getInstance().start(scenario.timeoutAction, scenario.timeout);
                    //start message processing loop
                    while(true)
                    {
                        // finished is checked only between messages, so a flag set while
                        // receiveFromBTS is blocked takes effect only after that reply arrives and
                        // has been handled.
                        if(scenario.finished)
                        {
                            break;
                        }
                        msg = scenario.btsConnection.receiveFromBTS(scenario.scenarioId);
                        scenario.handleMessage(msg);
                    }                        
                }
            }
            else if(createdMsg.getStatus() == 27)
            {
                // Reply status 27 is reported as 4, 42 as 6 below, and any other status as -1.
                scenario.reporter.reportStatus(4);
            }
            else if(createdMsg.getStatus() == 42)
            {
                scenario.reporter.reportStatus(6);
            } 
            else
            {
                scenario.reporter.reportStatus(-1);
            }
        }
        else if(msg instanceof AssetTypeMessage)
        {
            // An asset type reply is handled like a later message and then the same loop runs, but
            // with no registration, no start report and no timeout.
            scenario.handleMessage(msg);
            
            //start message processing loop
            while(true)
            {
                if(scenario.finished)
                {
                    break;
                }
                msg = scenario.btsConnection.receiveFromBTS(scenario.scenarioId);
                scenario.handleMessage(msg);
            }
        }
        // Rejected creations and a first reply of any other type also end here; the latter reports
        // nothing.
        return false;
	}

	/**
	 * Background task stopped
	 * Notifies Scenario Object
	 * */
    @Override
    protected void done()
	{
        super.done();
        // The scenario is notified only after the base class's done has finished its own handling.
        scenario.notifyFinished();
	}
}
