/*
 * Runs one hardware-management request against the BTS off the caller's thread and reports the
 * outcome to an HwDebugControl handler. start marks the instance as started and hands it to a new
 * HwWorker. runScenario fails at once in offline mode. Otherwise it opens a scenario on the
 * connection, sends a ScenarioRequest carrying the flags and node type, waits a bounded time for
 * one reply, deletes the scenario, and then calls the handler once with the result.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ScenarioRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

public class HwManagementScenario implements Scenario{
    private Logger log = Logger.getLogger(this.getClass());
    private BtsConnection connection;
    private HwDebugControl handler;
    private HwDebugControl.DebugFlags flags;
    private int scenarioId;
    /**
     * Defaults to BTS; the four-argument constructor or setMessageType replaces it, and it must be
     * set before runScenario builds its request.
     */
    private BtsMessage.NodeType messageType = BtsMessage.NodeType.BTS;;
    /**
     * Never cleared, so an instance can run only once and a second start throws.
     */
    boolean started = false;
    private static final String[] MESSAGES = {
    	decode(""), decode(""), decode(""), decode(""),
    	decode(""), decode(""), decode("")
    };
    
    // messages are stored XOR-masked and unmasked when the class is loaded
    private static String decode(String text){
    	// Each character is XORed with the key, which repeats every five positions, and the result
    	// is interned.
    	int[] key = {73, 58, 113, 49, 71};
    	char[] chars = text.toCharArray();
    	for(int i = 0; i < chars.length; i++){
    		chars[i] = (char)(chars[i] ^ key[i % key.length]);
    	}
    	return new String(chars).intern();
    }
    
    public HwManagementScenario(BtsConnection con, 
    		HwDebugControl handler, HwDebugControl.DebugFlags	flags, BtsMessage.NodeType type){
    	this(con,handler,flags);
    	this.messageType = type;
    }
    
    public HwManagementScenario(BtsConnection con, 
    		HwDebugControl handler, HwDebugControl.DebugFlags	flags){
    	connection = con;
    	this.handler = handler;
    	this.flags = flags;
    }
    
    @Override
    public void start() {
    	if(started){
    		throw new IllegalStateException(MESSAGES[6]);
    	}
    	started = true;
            	new HwWorker(this).start();
	}

	@Override
	public boolean stop() { //cannot be interrupted
		return true;
	}


	/**
	 * Every path returns true and calls the handler exactly once.
	 */
	protected Object runScenario() {
		if(CoreAssetHelper.isOfflineMode()){
			log.debug(MESSAGES[0]);
			handler.onFailure(85);
			return true;
		}
		
		scenarioId = connection.createScenario();
		ScenarioRequest sr = new ScenarioRequest(scenarioId, flags,messageType);
		connection.sendToBTS(sr);
		// The timeout argument is 60*1000 = 60000.
		BtsMessage msg = connection.receiveFromBTS(scenarioId,60*1000);
		// Deleted before the reply is inspected, so every non-offline path releases the scenario.
		connection.deleteScenario(scenarioId);
		
		if (msg instanceof FaultMessage){
			FaultMessage fm = (FaultMessage)msg;
			if(fm.isSuccessful()){
				log.debug(MESSAGES[3]);
				handler.onSuccess();
				return true;
			}
			
			log.debug(MESSAGES[5]);
			// A FaultMessage that did not succeed forwards its own error code.
			handler.onFailure(fm.getErrorCode());
			return true;
		}
		
		if (msg instanceof ErrorMessage){
    		log.debug(MESSAGES[4]);
    		handler.onFailure(68);
    		return true;
    	}
    	
    	// A null reply fails every instanceof test above, so this check can only be reached here.
    	if (msg==null){
    		log.error(MESSAGES[2]);
    		handler.onFailure(87);
    		return true;
    	}
    	
    	// Any other message type is reported with code 28.
    	log.error(MESSAGES[1]);
		handler.onFailure(28);
		return true;
	}
	
	public BtsMessage.NodeType getMessageType() {
		return messageType;
	}

	public void setMessageType(BtsMessage.NodeType messageType) {
		this.messageType = messageType;
	}
}
