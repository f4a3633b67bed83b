/*
 * Runs one InterruptibleScenario request in the background. doInBackground sends a
 * ScenarioStartRequest with the owner's flag and node type, waits for one reply and calls the
 * owner's callback. done deletes the scenario and clears owner.running so the owner can be started
 * again.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ScenarioStartRequest;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ScenarioWorker extends BackgroundTask{
	final InterruptibleScenario owner;
	private static final String[] MESSAGES = {
		decode(""), decode(""), decode(""),
		decode(""), decode(""), decode("")
	};
	
	// messages are stored XOR-masked and unmasked when the class is loaded
	private static String decode(String text){
		// Same scheme as the other scenario classes, but with its own five-value key.
		int[] key = {17, 28, 12, 55, 51};
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++){
			chars[i] = (char)(chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	ScenarioWorker(InterruptibleScenario owner){
		super();
		this.owner = owner;
	}

	protected Object doInBackground() {
		// Returns before any scenario is created, with code 85.
		if(CoreAssetHelper.isOfflineMode()){
			owner.log.debug(MESSAGES[2]);
			owner.callback.onFailure(85);
			return null;
		}
		
        owner.scenarioId = owner.connection.createScenario();
        // Covers a stop that arrived while scenarioId was not yet assigned.
        if (owner.interruptRequested)
        	owner.connection.interruptScenario(owner.scenarioId);
        ScenarioStartRequest str = new ScenarioStartRequest(owner.scenarioId,owner.flag,owner.messageType);
        owner.connection.sendToBTS(str);
        // No timeout argument is passed, so an interrupt is the way to end the wait early.
        BtsMessage msg = owner.connection.receiveFromBTS(owner.scenarioId);
        
        if (msg instanceof FaultMessage){
        	FaultMessage fm = (FaultMessage)msg;
        	if(fm.isSuccessful()){
        		owner.log.debug(MESSAGES[0]);
        		owner.callback.onSuccess();
        		return null;
        	}
        	else{
        		int faultCode = fm.getErrorCode();
        		// The fault code is added to the log text as well as passed to the callback.
        		owner.log.debug(MESSAGES[4] + faultCode);
        		owner.callback.onFailure(faultCode);
    	    	return null;
	        }
        }

        if (msg==null ){
        	// A null reply after stop is treated as a deliberate cancel, so no callback is
        	// invoked.
        	if(owner.interruptRequested){
        		owner.log.debug(MESSAGES[1]);
        		return null;
        	}
        	else{
        		owner.log.debug(MESSAGES[5]);
    	    	// A null reply without an interrupt request is reported as code 87.
    	    	owner.callback.onFailure(87);
    	    	return null;
        	}
        }
        // There is no separate ErrorMessage branch here, so any other reply, including an
        // ErrorMessage, is reported as code 28.
        owner.log.error(MESSAGES[3]);
        owner.callback.onFailure(28);       	    	
        return null;
	}
	
	@Override
	protected void done(){
		owner.connection.deleteScenario(owner.scenarioId);
		owner.running = false;
	}

}
