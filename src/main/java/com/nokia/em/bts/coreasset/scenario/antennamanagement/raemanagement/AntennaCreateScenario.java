/*
 * Runs one RAE create exchange with a BTS over a shared connection and reports the outcome to a
 * CreateScenarioListener. start marks the scenario running and hands it to a CreateTask.
 * requestScenario opens a scenario id on the connection, sends a RaeCreateRequest carrying
 * configId, and waits up to 60 seconds for the first reply. A successful FaultMessage is followed
 * by a second receive, whose AntennaRaeMessage decides between success and failure; every other
 * outcome ends in a listener error callback. stop sets the aborted flag and interrupts the
 * scenario id, and requestScenario checks that flag after creating the id and after a null reply.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AntennaRaeMessage;
import com.nokia.em.bts.coreasset.message.RaeCreateRequest;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

public class AntennaCreateScenario implements Scenario {
	
	com.nokia.em.bts.rp.master.connection.BtsConnection connection;
    private CreateScenarioListener listener;
    private Logger logger = Logger.getLogger(this.getClass());
    
    boolean running;
    int scenarioId;
    private boolean aborted;
    private int configId;

    // Log and exception texts are kept encoded and decoded once when the class is loaded
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

    public AntennaCreateScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection, CreateScenarioListener listener, final int configId) {
        this.connection = connection;
        this.listener = listener;
        this.configId = configId;
        this.running = false;
    }

    @Override
    public void start() {
        // Only the first call passes: nothing in this class sets running back to false, so a
        // second start on the same instance throws IllegalStateException.
        if(running) throw new IllegalStateException(MESSAGES[0]);
        running = true;
        aborted = false;
        
        final CreateTask task = new CreateTask(AntennaCreateScenario.this);
        task.start();
    }
    
    /**
     * Creates the scenario on the BTS and waits for the result.
     * Returns true on success, false on failure and null when no result could be obtained.
     */
    protected Object requestScenario() {
    	// Offline mode returns before the connection is used at all: the listener gets error 85
    	// and null is returned, meaning no result.
    	if (CoreAssetHelper.isOfflineMode()) {
    		logger.debug(MESSAGES[3]);
    		listener.onError(85);
    		return null;
    	}
    	
    	
    	//CREATE a scenario
    	scenarioId = connection.createScenario();
    	// stop may have run before scenarioId held the new id, so the interrupt is repeated here
    	// with the real id; the request below is still sent.
    	if (aborted)
    		connection.interruptScenario(scenarioId);

    	RaeCreateRequest request = new RaeCreateRequest(scenarioId,configId);
        connection.sendToBTS(request);
        
        // Waits at most 60000 ms; a null result is handled further down as either an abort or a
        // timeout.
        final BtsMessage response = connection.receiveFromBTS(scenarioId,60000L);

        if(response instanceof FaultMessage) {
        	//Check for status of creation
        	FaultMessage f = (FaultMessage) response;
        	// A negative acknowledgement passes its error code to onFault and yields false.
        	if (!f.isSuccessful()) {
        		final int errorCode = f.getErrorCode();
	            logger.debug(MESSAGES[2] + errorCode);
	            listener.onFault(errorCode);
                return false;
        	} else {
        		// After a positive acknowledgement, this second receive, with no explicit timeout,
        		// fetches the actual create result.
        		BtsMessage response2 = connection.receiveFromBTS(scenarioId);
        		if (response2 instanceof AntennaRaeMessage) {
        			AntennaRaeMessage raeMessage = (AntennaRaeMessage)response2;
        			// RAE code 37 is the only value treated as failure: code 0 leads to onSuccess
        			// and true, while code 37 leads to onFailure with the code and target name and
        			// returns false.
        			boolean actionSucceeded = raeMessage.getRaeCode() != 37;
        			if (actionSucceeded) {
        				listener.onSuccess();
    					return true;
        			} else {
        				listener.onFailure(raeMessage.getRaeCode(),raeMessage.getTargetName());
        				return false;
        			}
				} else {
					// Any reply that is not an AntennaRaeMessage, including null, ends with error
					// 28 and false.
					listener.onError(28);
		    		return false;
				}
        	}
        } else if (response instanceof ErrorMessage) {

            logger.error(MESSAGES[6]);
            listener.onError(68);
            return false;
            
        } else if (response == null) {

            // A null reply while aborted is set means stop interrupted the wait, so null is
            // returned with no listener callback.
            if (aborted) {
                logger.debug(MESSAGES[4]);
                return null;
            }

            //Message timed out 
            logger.debug(MESSAGES[5]);
            listener.onError(87);
            return null;
            
        } else {
        	
            // Any other message type reports error 28 and returns null, unlike the case after the
            // acknowledgement, which returns false.
            logger.error(MESSAGES[1]);
            listener.onError(28);
            return null;
        }
    }

    @Override
    public boolean stop() {
        // Before start, stop has nothing to interrupt and only returns true.
        if(running){
            aborted = true;
            connection.interruptScenario(scenarioId);
        }
        return true;
    }

    /**
     * XORs each character with one of five keys picked by its index modulo 5, then returns the
     * interned result; because XOR undoes itself, applying it twice restores the input.
     */
    private static String decode(final String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
