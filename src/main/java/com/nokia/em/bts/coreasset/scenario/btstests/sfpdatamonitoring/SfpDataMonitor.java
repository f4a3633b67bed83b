/*
 * Runs an SFP data monitoring scenario on a BTS connection and passes its notifications to a
 * ScenarioEventHandler. start launches StartTask, which on a background thread creates the
 * scenario, registers this object as listener, sends the start message and waits for the reply,
 * undoing all three unless the reply is a successful FaultMessage. stop launches StopTask, which
 * sends the stop message and removes the scenario only on success. Outcomes reach the caller only
 * through handler callbacks, and the running flag shared with the background threads is guarded by
 * the object lock.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.sfpdatamonitoring;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.NodeMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStartMessage;
import com.nokia.em.bts.coreasset.message.ScenarioStopMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.NotificationListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

/**
 * Subscribe to and turn on notification for SFP data monitoring and wait for
 * incoming notifications.
 */
public class SfpDataMonitor implements Scenario, NotificationListener {

	/** 
	 *  Connection to use for writing to BTS 
	 */
	private BtsConnection connection;

	private ScenarioEventHandler handler;
	private Logger logger;
	private boolean running;
    /**
     * This counter is shared by every instance: the constructor reads it and start increments it
     * while CoreAssetHelper.stateFlag is set. For example, one start with the flag set makes it 1,
     * after which each later construction toggles the flag.
     */
    public static int instanceCount = 0;

	

    /**
	 * Constructor.
	 * 
	 * @param connection		The connection to BTS.
	 * @param eventHandler
	 */
	public SfpDataMonitor (BtsConnection connection, ScenarioEventHandler eventHandler) {
        int count = instanceCount;

        this.target = BtsMessage.NodeType.BTS;
		this.connection = connection;
		this.handler = eventHandler;
		this.logger = Logger.getLogger(this.getClass());
		this.running = false;
        // a set counter flips the shared state flag
        if (count != 0)
            CoreAssetHelper.stateFlag = !CoreAssetHelper.stateFlag;
	}

    private BtsMessage.NodeType target;

    public SfpDataMonitor(BtsConnection connection, ScenarioEventHandler eventHandler,
                          BtsMessage.NodeType target) {

        this(connection, eventHandler);
        this.target = target;

    }

    @Override
    public void start() {
        if (isRunning()) {
            // A second start while running throws, and this includes the time when StartTask is
            // still setting up, because running is set before the task starts.
            throw new IllegalStateException(strings[0]);
        }

		if (CoreAssetHelper.isOfflineMode()) {
            logger.debug(strings[1]);
            // In offline mode status 85 is reported and running stays false, so start may be
            // called again.
            handler.startStatus(85);
            return;
		}

		setRunning(true);
		final BackgroundTask task = new StartTask();
		task.start();
        if (CoreAssetHelper.stateFlag)
            SfpDataMonitor.instanceCount++;
    }


	/**
	 * Removes this scenario from the list of notification listeners at
	 * connection.
	 */
	public void unsubscribe() {
		connection.unsubscribeNotification(this);
	}
	
	

    @Override
    public boolean stop() {

        // Does not check running; the returned true only means the task was launched, and the
        // outcome arrives through handler callbacks.
        new StopTask().start();
        return true;
    }

    
    
    private int scenarioId;

	/**
	 * Helper method for starting the scenario
	 */
	protected void setUp() {

		scenarioId = connection.createScenario();
		// Subscribing before the start message is sent means the listener is already registered
		// when the BTS begins sending for this scenario.
		connection.subscribeNotification(this);
		handleStartResponse();
	}

	
	/**
	 * Handle response for the start scenario message; unless the start
	 * succeeded, the scenario is removed again.
	 */
	private void handleStartResponse() {

		ScenarioStartMessage m = new ScenarioStartMessage(scenarioId, target);
		connection.sendToBTS(m);
		BtsMessage response = connection.receiveFromBTS(scenarioId,
		        60000L);
		// After waiting up to 60000 ms, only a successful FaultMessage returns early. An
		// ErrorMessage reports 68, a failed fault reports its own code, any other message reports
		// 28 and a null reply reports nothing, but every one of them falls through to the
		// rollback, which leaves running false so that start can be retried.
		if (response instanceof ErrorMessage) {
			handler.startStatus(68);
			
		} else if (response instanceof FaultMessage) {
			FaultMessage fm = (FaultMessage)response;
			if (fm.isSuccessful()) {
				handler.started();
				return;
			}
			handler.startStatus(fm.getErrorCode());
			
		} else if (response != null) {
			handler.startStatus(28);
		}

		connection.unsubscribeNotification(this);
		connection.deleteScenario(scenarioId);
		setRunning(false);
	}


	/**
	 * Helper method, to stop the scenario
	 */
	/*package*/ final void handleStopResponse() {

		// clear possible old notifications
		connection.clearPreviousResponse(scenarioId);

		ScenarioStopMessage m = new ScenarioStopMessage(scenarioId, target);
		connection.sendToBTS(m);
		// The earlier clear keeps a stale reply queued for this scenarioId from being returned
		// here as the stop answer.
		BtsMessage response = connection.receiveFromBTS(scenarioId, 60000L);
		if (response instanceof FaultMessage) {
			FaultMessage fm = (FaultMessage)response;
			// Only a successful stop removes the scenario and clears running; after any other
			// reply, or none, the scenario stays registered and running stays true.
			if (fm.isSuccessful()) {
				handler.stopped();
				setRunning(false);
				connection.unsubscribeNotification(this);
				connection.deleteScenario(scenarioId);
			} else
			    handler.stopStatus(fm.getErrorCode());
			
		} else if (response instanceof ErrorMessage) {
			handler.stopStatus(68);
			
		} else if (response != null) {
			handler.stopStatus(28);
		}
	}
	

	public void btsNotificationReceived(BtsMessage notification) {
		// Only NodeMessage notifications are forwarded, with their DOM node wrapped in
		// NotificationData; other message types are ignored.
		if (notification instanceof NodeMessage) {
			final Node n = ((NodeMessage)notification).getNode();
			final NotificationData nd = new NotificationData(n);
			handler.notificationReceived(nd);
		}
	}
	


	/**
	 * Synchronized because start reads the flag on the caller's thread, while setUp and
	 * handleStopResponse change it from background tasks.
	 */
	private synchronized void setRunning(boolean isRunning) {
		running = isRunning;
	}

	private synchronized boolean isRunning() {
		return running;
	}


	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode("") };
	}


	/*  Decodes a stored text by xor-ing each character with a repeating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			chars[index] = (char) (chars[index] ^ keyAt(index));
			index++;
		}

		return new String(chars).intern();
	}


	private static int keyAt(int index) {
		// The key repeats every five characters: index 6 leaves remainder 1 and uses 126, as does
		// index 4 through the default branch.
		switch (index % 5) {
			case 0:
				return 52;
			case 1:
				return 126;
			case 2:
				return 111;
			case 3:
				return 10;
			default:
				return 126;
		}
	}
    
	
	
    private class StartTask extends BackgroundTask {
        
        @Override
        protected Object doInBackground() {
            // Runs setUp off the caller's thread, so start returns before the BTS has answered.
            setUp();
            return null;
        }
    };

    
    private class StopTask extends BackgroundTask {

        public StopTask () {
        }

        @Override
        protected Object doInBackground() {
            handleStopResponse();
            return null;
        }
    }
}
