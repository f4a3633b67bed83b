/*
 * Shared base for the tech log file scenarios, holding the BTS connection, the TechLogWriter, the
 * receiver threads and the timer tasks that subclasses drive from runScenario and stop. start
 * hands the session to a ScenarioSessionTask that runs in the background. Threads coordinate
 * through the lock object: receiveScenario and handleResponse call notify on it, and
 * receiveScenario can also wait on it for up to WAIT_TIMEOUT_MS. cancelScenario tears a scenario
 * down on the connection, resets the writer, stops its receiver thread and cancels its timeout
 * timer.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;
import com.nokia.em.poseidon.util.timer.TimerService;

/**
 * Common base for the tech log file scenarios.
 * It implements the functions shared by these scenarios.
 */

public abstract class ScenarioSession implements Scenario {

	protected BtsConnection connection;
	protected TechLogWriter scenarioHandler;
	protected boolean started = false;
	protected boolean enabled ;
	
	protected ReceiverHandle handler;
	protected String logPath;
	protected String fileName;
	protected static final int LARGE_TIMEOUT = 1250000;  /*1250000*/
	protected static final int DEFAULT_PRIORITY = 1; 
	protected int retryCount = 0;
	protected int scenarioId;
	
	/**
	 * Keyed by scenario id and holding WeakReference objects to ScenarioReceiver threads, as
	 * cancelScenario reads them; the synchronized wrapper guards single map operations only.
	 */
	protected Map threadMap = Collections.synchronizedMap(new HashMap());
	protected ActionListener timeoutTask = null;
	protected ActionListener timerTask = null;
	/**
	 * Volatile so a value written by one thread is seen by another; handleResponse accepts a
	 * FaultMessage only while this is true.
	 */
	protected volatile boolean waitingForResponse;

	protected Logger logger;
	protected List<String> pendingMessages;
	/**
	 * Monitor shared by receiveScenario and handleResponse for wait and notify.
	 */
	protected Object lock = new Object();
	protected boolean receiving;
	
	protected static final int WAIT_TIMEOUT_MS = 30000;
	
	protected int responseTimeout = 10000;
	
	protected static final int LONG_TIMEOUT_MS = 120000;
	
	protected BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;
	
	public static boolean verbose = false;
	
	/**
	 * Log and exception texts, decoded once when the class initializes; the methods below pick
	 * them by fixed index.
	 */
	private static final String[] MESSAGES = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
	
	/**
	 * Restores a message text that is stored XOR-masked.
	 */
	private static String decode(String masked) {
		// Each character is XORed with one of five masks chosen by index % 5, so the pattern
		// repeats every five characters; XORing again with the same masks gives back the input.
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 59;
					break;
				case 2:
					mask = 73;
					break;
				case 3:
					mask = 18;
					break;
				default:
					mask = 3;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
	protected abstract Object runScenario();
	
	@Override
	public abstract boolean stop();
		
	/**
	 * Starts the scenario in a background task. Fails if the
	 * scenario is already marked as started.
	 */
	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(MESSAGES[8]);
		}
		BackgroundTask task = new ScenarioSessionTask(this);
		task.start();
	}
	
	protected void setResponseTimeout(int responseTimeout) {
		this.responseTimeout = responseTimeout;
	}
	
	/**
	 * Stops the receiver only if it is still running, records whether pending data is kept, then
	 * join blocks until that thread has ended.
	 */
	protected void stopThread(ScenarioReceiver currentThread, boolean savePending, int scenarioId) {
		try {
			if(currentThread!=null    ) {
		    	if (!currentThread.isStopped()) {
					try {
						currentThread.stopReceiving();
					} catch (InterruptedException e) {
						throw e;
					}
		    	}	
	    		currentThread.setSavePending(savePending);
		        currentThread.join(); 
	    	}
		   
		} catch (InterruptedException e) {
			logger.debug(MESSAGES[7], e);
		}	
		// Sits outside the try, so the map entry is removed even when the join was interrupted.
		threadMap.remove(scenarioId);               	
	}
	
	/**
	 * Returns true only for a FaultMessage that arrives while waitingForResponse is set, waking
	 * one waiter on lock; a null response returns false, and any other message is reported as
	 * error 28 and logged with its class.
	 */
	protected boolean handleResponse(BtsMessage response) {
		boolean isResponse = false;
		if (response == null) {
			logger.debug(MESSAGES[0]);
			return false;
		} else if ((response instanceof FaultMessage)
				&& (waitingForResponse)) {
			isResponse = true;
			synchronized (lock) {
				lock.notify();
			}
		} else {
			scenarioHandler.reportError(28);
			String errorTxt = MESSAGES[2] + response.getClass()
					+ MESSAGES[1];
			logger.error(errorTxt);
		}
		return isResponse;
	}
	
	/**
	 * With receiving and verbose both false, one receiveFromBTS call is made, waiters are woken
	 * and the method returns without waiting; if a receive is already in progress, or verbose is
	 * set, it waits on lock for up to 30000 ms.
	 */
	protected void receiveScenario() {
		if (timerTask != null) {
			TimerService.getInstance().cancel(timerTask);
		}
		if (!receiving) {
			receiving = true;
			connection.receiveFromBTS(scenarioId,
					WAIT_TIMEOUT_MS);
			synchronized (lock) {
				lock.notify();
			}
			receiving = false;
			if (!verbose) {
				return;
			}
		} 
		synchronized (lock) {
			try {
				lock.wait(WAIT_TIMEOUT_MS);
			} catch (Exception ex) {
				logger.debug(MESSAGES[9], ex);
			}
		}
	}
		
	/**
	 * The scenario is interrupted and deleted on the connection before its local writer state and
	 * receiver thread are cleaned up.
	 */
	protected void cancelScenario() {	
		connection.interruptScenario(scenarioId);
	    connection.deleteScenario(scenarioId);
		scenarioHandler.reset();
		WeakReference stopRef = (WeakReference) threadMap.get(scenarioId);
        if (stopRef != null) {
        	// The weak reference is empty if the receiver has been collected, in which case
        	// stopping is skipped.
        	ScenarioReceiver currentThread = (ScenarioReceiver) stopRef.get();
        	
        	if(currentThread!=null ) {
        		stopThread(currentThread, false, scenarioId);
        	}
        }	
        if (timeoutTask != null) {
        	TimerService.getInstance().cancel(timeoutTask);		 
        }
	}
	
	protected void handleUnexpectedMessage(BtsMessage msg) {
		
		// A null message is only logged; an ErrorMessage is reported as error 68 and anything else
		// as error 28.
		if (msg == null) {
			
			logger.debug(MESSAGES[4]);
		} else if (msg instanceof ErrorMessage) {
			scenarioHandler.reportError(68);
			logger.debug(MESSAGES[6]);
		} else {
			scenarioHandler.reportError(28);
			logger.debug(MESSAGES[3] + msg.getClass()
					+ MESSAGES[5]);

		}
		return;
	}
	
	
}
