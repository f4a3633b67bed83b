/*
 * Requests the RAE configuration status from a BTS and passes the result to an
 * AntennaResultHandler. start can succeed only once per instance, checked under lock, and then
 * hands the scenario to a RequestTask. requestStatus takes its scenario id from the caller and
 * sends an AntennaStatusRequest carrying the configured timeout. It then waits up to 60 seconds
 * for a FaultMessage acknowledgement before reading the RaeConfigMessage that follows. stop only
 * logs and never touches the connection.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement.raemanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AntennaStatusRequest;
import com.nokia.em.bts.coreasset.message.RaeConfigMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

public class AntennaStatusScenario implements Scenario {
   	com.nokia.em.bts.rp.master.connection.BtsConnection connection;
    private AntennaResultHandler listener;
    private Logger logger;
    /**
     * This value travels inside the request; the local wait below uses a fixed 60000 ms instead.
     */
    private int timeout;
    
    boolean started = false;		//Guard to prevent the same scenario to be used twice
    private Object lock = new Object();

    // Log and exception texts are kept encoded and decoded once when the class is loaded
    private static final String[] MESSAGES = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    public AntennaStatusScenario(com.nokia.em.bts.rp.master.connection.BtsConnection connection,final AntennaResultHandler listener,final int timeout) {
        this.logger = Logger.getLogger(this.getClass());
        this.connection = connection;
        this.listener = listener;
        this.timeout = timeout;
    }
    
    /** {@inheritDoc} */
    @Override
    public void start() {
    	synchronized (lock) {
			// The check and the set happen under one lock, so if two threads call start at once,
			// exactly one passes and the other throws.
			if (started) throw new IllegalStateException(MESSAGES[0]);
			started = true;
		}

        final RequestTask task = new RequestTask(AntennaStatusScenario.this);
        task.start();
    }
    
    /**
     * Requests the antenna status and reports the outcome to the listener.
     */
    public Object requestStatus(final int scenarioId) {
    	// Offline mode reports error 85 but still returns true, unlike AntennaCreateScenario,
    	// which returns null there.
    	if (CoreAssetHelper.isOfflineMode()) {
    		reportOffline();
    		return true;
    	}

    	AntennaStatusRequest request = new AntennaStatusRequest(scenarioId,timeout);	    	
    	
    	connection.sendToBTS(request);

    	// There is no abort flag here, so a null reply is always reported as error 87.
    	BtsMessage response = connection.receiveFromBTS(scenarioId,60000L);
    	if(response instanceof FaultMessage) {
    		FaultMessage f = (FaultMessage) response;
    		// After a positive acknowledgement, a second receive with no explicit timeout must
    		// deliver a RaeConfigMessage, which goes to onRaeConfig.
    		if (f.isSuccessful()) {
    			response = connection.receiveFromBTS(scenarioId);
    			if (response instanceof RaeConfigMessage) {
    				logger.debug(MESSAGES[8]);
    				listener.onRaeConfig((RaeConfigMessage)response);
    				return true;
				} else {
					listener.onError(28);
					// The log names the class of the unexpected reply, or null when nothing
					// arrived.
					logger.error(MESSAGES[3]+(response == null ? null : response.getClass())+MESSAGES[6]);
					return false;
				}
    		} else {
    			// A negative acknowledgement forwards its error code to onFault.
    			logger.debug(MESSAGES[4]);
    			listener.onFault(f.getErrorCode());
    			return false;
    		}
    	} else if (response instanceof ErrorMessage) {
    		logger.debug(MESSAGES[5]);
    		// Each remaining outcome returns false: an ErrorMessage reports 68, null reports 87,
    		// and any other type reports 28.
    		listener.onError(68);

    		return false;
    	} else if (response == null) {
    		logger.debug(MESSAGES[2]);
    		listener.onError(87);
    		return false;
    	} else {
    		logger.debug(MESSAGES[7]);
    		listener.onError(28);
    		return false;
    	}
    }

    /**
     * @see Scenario#stop()
     */
    @Override
    public boolean stop() {
    	// Any wait in requestStatus is left to end on its own, and the call always returns true.
    	logger.debug(MESSAGES[9]);
    	//NO connection.interruptScenario in any case
        
    	return true;
    }

    private void reportOffline() {
    	logger.debug(MESSAGES[1]);
    	listener.onError(85);
    }

    /**
     * Uses the same positional XOR scheme as AntennaCreateScenario, with a different set of five
     * keys.
     */
    private static String decode(final String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
