/*
 * Asks the BTS for a status in two steps and reports the result to a StatusHandler. start refuses
 * to run while busy, then sets busy and passes the instance to a new HandlerRunner.
 * executeScenario creates a scenario, sends a StatusRequestMessage, tells the handler requestSent,
 * and waits up to 30 seconds for the first reply. A successful FaultMessage leads to
 * processStatus, which reads a NameMessage and maps its text to an AvailabilityState; other
 * replies end in requestFailed or a TIMEOUT or UNKNOWN status. When executeScenario ends it clears
 * busy and deletes the scenario, so start can run again. stop interrupts the scenario while busy
 * is set.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.message.NameMessage;
import com.nokia.em.bts.coreasset.message.StatusRequestMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.connection.NotificationListener;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

public class HardwareScenario implements Scenario, NotificationListener {

	@Override
	public void btsNotificationReceived(BtsMessage message) {
		// this is dummy implementation
	}
	
	public HardwareScenario(BtsConnection connection, StatusHandler handler) {
		this.log = Logger.getLogger(this.getClass());
		this.connection = connection;
		this.handler = handler;
	}

	@Override
	public void start() {
		// Allows one run at a time: busy is set here and cleared only at the end of
		// executeScenario.
		if (isBusy()) {
			log.debug(messages[2]);
			throw new IllegalStateException(messages[3]);
		}
		setBusy(true);
		new HandlerRunner(this).start();
	}

	@Override
	public boolean stop() {
		if (busy) {
			connection.interruptScenario(scenarioId);
		}
		return true;
	}

	/**
	 * Returns false on every path. The handler hears requestSent after the send and before the
	 * wait, so it can show progress.
	 */
	final boolean executeScenario() {
		scenarioId = connection.createScenario();

		StatusRequestMessage mimoState = new StatusRequestMessage(scenarioId);
		connection.sendToBTS(mimoState);
		handler.requestSent();
		// timeoutMs is 30000, which is a 30-second wait.
		BtsMessage reply = connection.receiveFromBTS(scenarioId, HardwareScenario.timeoutMs);

		// An unsuccessful fault calls requestFailed. An ErrorMessage becomes TIMEOUT. A null reply
		// or any other type is logged and reported as UNKNOWN.
		if (reply instanceof FaultMessage) {
			FaultMessage fault = (FaultMessage) reply;
			if (!fault.isSuccessful()) {
				handler.requestFailed();
			} else {
				processStatus();
			}
		} else if (reply instanceof ErrorMessage) {
			handler.reportStatus(StatusHandler.Status.TIMEOUT);
		} else if (reply == null) {
			log.error(messages[0]);
			handler.reportStatus(StatusHandler.Status.UNKNOWN);
		} else {
			log.error(messages[1]);
			handler.reportStatus(StatusHandler.Status.UNKNOWN);
		}

		// busy is cleared only after the handler has the outcome, and the scenario is then deleted
		// on the connection.
		busy = false;
		// delete scenario
		connection.deleteScenario(scenarioId);
		return false;
	}

	private void processStatus() {
		handler.waitingForStatus();

		// Reads the second reply with the receive overload that takes no timeout argument.
		BtsMessage reply = connection.receiveFromBTS(scenarioId);

		if (reply instanceof NameMessage) {
			String mimoStatusName = ((NameMessage) reply).getText();
			// The text must equal the constant's toString exactly, with matching case. For
			// example, text equal to AlreadyInModel's string gives
			// reportAvailability(AlreadyInModel), and any other text gives UNKNOWN.
			if (mimoStatusName.equals(AvailabilityState.Available.toString())) {
				handler.reportAvailability(AvailabilityState.Available);
			} else if (mimoStatusName.equals(AvailabilityState.AlreadyInModel.toString())) {
				handler.reportAvailability(AvailabilityState.AlreadyInModel);
			} else if (mimoStatusName.equals(AvailabilityState.NotAvailable.toString())) {
				handler.reportAvailability(AvailabilityState.NotAvailable);
			} else {
				handler.reportStatus(StatusHandler.Status.UNKNOWN);
			}
		} else if (reply instanceof ErrorMessage) {
			handler.reportStatus(StatusHandler.Status.TIMEOUT);
		} else if (reply == null) {
			log.error(messages[4]);
			handler.reportStatus(StatusHandler.Status.UNKNOWN);
		} else {
			log.error(messages[5]);
			handler.reportStatus(StatusHandler.Status.UNKNOWN);
		}
	}

	private void setBusy(boolean busy) {
		this.busy = busy;
	}

	protected boolean isBusy() {
		return busy;
	}

	// Strings are stored XOR-ed with a rotating five-value key
	private static String decode(String encoded) {
		// Uses the same rotating-XOR scheme as the other scenario but with its own five keys.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 79;
				break;
			case 1:
				key = 71;
				break;
			case 2:
				key = 55;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 39;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private BtsConnection connection; 
	private StatusHandler handler; 
	private static final int timeoutMs = 30000;
	private int scenarioId;
	private boolean busy;
	private Logger log;

	/**
	 * Decoded once when the class loads and picked by index in start, executeScenario and
	 * processStatus.
	 */
	private static final String[] messages = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};
}
