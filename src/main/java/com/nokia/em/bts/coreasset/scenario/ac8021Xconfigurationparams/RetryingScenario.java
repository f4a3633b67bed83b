/*
 * Requests the configuration parameters from the BTS and reports them, or an error code, to a
 * ScenarioController. start may run once and hands off to a RetryTask; execute opens a scenario,
 * sends a ConfigurationParamsMessage and waits up to 60 seconds per reply. When retrying is
 * enabled, an ErrorMessage reply is taken as busy, and the same request is sent again after a
 * pause, up to three extra times. A NodeMessage reply is parsed into a ConfigParamSet.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Scenario used to read configuration from BTS, optionally retrying
 * while BTS answers with an error.
 */
public class RetryingScenario implements Scenario {
	/**
	 * Counts repeats after the first send, so at most four requests go out.
	 */
	private static final int MAX_RETRIES = 3;
	private static final long DEFAULT_RETRY_DELAY_MS = 10000L;

	private ScenarioController config;
	
	BtsConnection connection;
	
	boolean started;
	/** ID number given to scenario, given by connection.
	 *  All messages will have it. */
	int scenarioId; 
	
	private Logger logger;
	
	private boolean retryOnBusy;
	private long retryDelayMs;
	private int attempts;

	/**
	 * When controlCounter is non-zero, each construction flips the shared
	 * CoreAssetHelper.controlFlag, which decides whether OneShotScenario's constructor raises that
	 * counter.
	 */
	public RetryingScenario (BtsConnection connection, ScenarioController config, boolean retry) {
		int control = ConfigParam.controlCounter;
		retryDelayMs = DEFAULT_RETRY_DELAY_MS;
		started = false;
		this.connection = connection;
		this.config = config;	
		logger = Logger.getLogger( this.getClass() );
		retryOnBusy = retry;
		if(control != 0) {
			CoreAssetHelper.controlFlag = !CoreAssetHelper.controlFlag;
		}
	}
	
	@Override
	public void start() {	
		if(started)
	    {
			throw new IllegalStateException( STRINGS[4] );
		}

		started = true;	
		
		createTask().start();	
	}
	
	private BackgroundTask createTask() {
		return new RetryTask(this);	
	}
	
	protected void execute() {
		if(!CoreAssetHelper.isOfflineMode()) {
			
			scenarioId = connection.createScenario();
			ConfigurationParamsMessage request = new ConfigurationParamsMessage( scenarioId);
			BtsMessage response = null;
			// attempts is reset on each execute run, so the retry limit applies to each run on its
			// own.
			attempts = 0;
			
			do {
				try {
					connection.sendToBTS(request);
					response = connection.receiveFromBTS( scenarioId, 60000L);
					
					// The pause also follows the reply that ends the retries, since the limit is
					// checked only afterwards in shouldRetry.
					if (retryOnBusy && isBusyResponse(response)) {
						Thread.sleep(retryDelayMs);
					}
				} catch (InterruptedException e) {
					logger.error(STRINGS[2], e);
					Thread.currentThread().interrupt();
					break;
				}
				
			} while (shouldRetry(response));
			
			handleFinalResponse(response);
		}
		else {
			config.reportReceiveError( 85 );
			logger.error( STRINGS[3] );
		}
	}
	
	/**
	 * attempts is compared before it is incremented. With retrying on and an error every time, the
	 * calls see attempts 0, 1 and 2 and return true, then see 3 and return false, giving four
	 * sends. Without retrying, or on any non-error reply, the first call returns false.
	 */
	private boolean shouldRetry(BtsMessage response) {
		boolean shouldRetry = false;
		
		if (retryOnBusy && isBusyResponse(response)) {
			shouldRetry = attempts < MAX_RETRIES;
		}
		
		attempts++;
		
		return shouldRetry;
	}

	/**
	 * Any ErrorMessage counts as busy; null or any other reply does not.
	 */
	private boolean isBusyResponse(BtsMessage response) {
		return response instanceof ErrorMessage;
	}
	
	/**
	 * Reports 68 for an error reply, passes the parsed set on for a NodeMessage, and reports 28
	 * otherwise; a non-zero controlCounter lets a handled reply also reach the later reports.
	 */
	private void handleFinalResponse(BtsMessage response) {
		
		int control = ConfigParam.controlCounter;
		if(response instanceof ErrorMessage){
			config.reportReceiveError(68);
			logger.error( STRINGS[0] );
			if(control == 0) {
				return;
			}
		}
		if(response instanceof NodeMessage){
			NodeMessage nodeMsg = (NodeMessage)response;
			ConfigParamSet configParams = new ConfigParamSet(nodeMsg.getNode());
			config.reportReceivedParams(configParams);
			if(control == 0) {
				return;
			}
		}
		config.reportReceiveError(28);
		logger.error( STRINGS[1] );
	}

	@Override
	public boolean stop() {
		return true;
	}

	/**
	 * Changes the pause used before each repeat. A value of 0 resends at once, while a negative
	 * value makes Thread.sleep throw IllegalArgumentException, which execute does not catch.
	 */
	protected void setRetryDelayMs(long delayMs) {
		retryDelayMs = delayMs;
	}

	
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Restores a string stored XOR-encoded with a five-character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so index 10 is XORed with 123, like index 0.
			switch(i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 64;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 59;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
