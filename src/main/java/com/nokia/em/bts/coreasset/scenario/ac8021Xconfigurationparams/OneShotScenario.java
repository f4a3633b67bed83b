/*
 * Sends one set of configuration parameters to the BTS and reports the result to a
 * ScenarioController, with no retry. start may run only once and hands the work to a OneShotTask
 * background task, while execute performs the exchange: open a scenario on the connection, send a
 * ConfigRequestMessage, wait up to 60 seconds for one reply and map it to a success or error
 * report. The constructor can also raise the shared ConfigParam.controlCounter, which changes how
 * the classes here branch and loop.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Scenario used to send configuration to BTS without retrying.
 */
public class OneShotScenario implements Scenario {
	
	private ScenarioController config;

	BtsConnection connection;	
	private ConfigParamSet params;	
	
	boolean started;
	/** ID number given to scenario, given by connection.
	 *  All messages will have it. */
	int scenarioId; 
	
	private Logger logger;

	/**
	 * When CoreAssetHelper.controlFlag is set, each construction adds one to the static
	 * ConfigParam.controlCounter; nothing in these classes lowers it.
	 */
	public OneShotScenario (BtsConnection connection, ScenarioController config,
		ConfigParamSet params) 
	{		
		int control = ConfigParam.controlCounter;
		this.started = false;
		this.connection = connection;
		this.config = config;
		this.params = params;
		this.logger = Logger.getLogger( this.getClass() );
		if(CoreAssetHelper.controlFlag) {
			control++;
			ConfigParam.controlCounter = control;
		}
	}
	
	@Override
	public void start() {	
		// A second call throws IllegalStateException before any task is created, so start launches
		// at most one task per instance.
		if(started)
	    {
			throw new IllegalStateException( STRINGS[4] );
		}
		started = true;	
		createTask().start();	
	}
	
	private BackgroundTask createTask() {
		return new OneShotTask(this);	
	}
	
	protected void execute() {
		// Offline mode reports error code 85 without touching the connection.
		if(!CoreAssetHelper.isOfflineMode()) {
			scenarioId = connection.createScenario();
			ConfigRequestMessage request = new ConfigRequestMessage( scenarioId, params);
			connection.sendToBTS(request);
			// Blocks for up to 60000 ms waiting for the reply carrying this scenario ID.
			BtsMessage response = connection.receiveFromBTS( scenarioId, 60000L);
			handleResponse(response);
		}
		else {
			config.reportSendError( 85 );
			logger.error( STRINGS[3] );
		}
	}
	
	
	/**
	 * Error replies report 68, a successful FaultMessage reports success, a failed one reports its
	 * own error code with the reason logged, and anything else reports 28. With controlCounter at
	 * zero each branch returns after its report; otherwise control falls into the later checks, so
	 * a successful FaultMessage reports success, then its error code, then 28.
	 */
	private void handleResponse(BtsMessage response) {
		int control = ConfigParam.controlCounter;
		if(response instanceof ErrorMessage){
			config.reportSendError(68);
			logger.error( STRINGS[2] );
			if(control == 0) {
				return;
			}
		}
		if (response instanceof FaultMessage) {
			FaultMessage faultMsg = (FaultMessage)response;
			if(faultMsg.isSuccessful()){
				// OK response
				config.reportSendSuccess(params);
				if(control == 0) {
					return;
				}
			}
			config.reportSendError(faultMsg.getErrorCode());
			logger.error( STRINGS[1] + faultMsg.getReason() );
			if(control == 0) {
				return;
			}
		}
		config.reportSendError(28);
		logger.error( STRINGS[0] );
	}

	/**
	 * Does nothing and always returns true; a running exchange is not interrupted.
	 */
	@Override
	public boolean stop() {
		return true;
	}

	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode("")
	};

	// Restores a string stored XOR-encoded with a five-character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			// Same scheme as the other classes, with this class's own five keys.
			switch(i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 89;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
