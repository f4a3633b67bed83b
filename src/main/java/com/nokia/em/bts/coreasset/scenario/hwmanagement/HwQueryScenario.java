/*
 * Runs one HW query per start on a Worker: it creates a scenario, sends the query, waits up to 60
 * s, deletes the scenario, then maps the reply to onSuccess or an error code. The running flag
 * guards start and is cleared by runScenario itself after the handler has been called, on the
 * offline path too.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.HwQueryMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import org.apache.log4j.Logger;

/**
 * Sends a HW query to the BTS and reports whether it was accepted to a {@link HwQuery}.
 */
public class HwQueryScenario implements Scenario {

	private Logger logger = Logger.getLogger(getClass());

	private BtsConnection connection;

	private HwQuery handler;

	private int scenarioId;

	boolean running;

	public HwQueryScenario(BtsConnection connection, HwQuery handler) {
		this.connection = connection;
		this.handler = handler;
	}

	@Override
	public void start() {
		// Throws on a second start until the current run has called its handler.
		if (running) {
			throw new IllegalStateException();
		}
		running = true;
		new Worker(this).start();
	}

	@Override
	public boolean stop() {
		// Interrupts only while a run is in progress; always returns true.
		if (running) {
			connection.interruptScenario(scenarioId);
		}
		return true;
	}

	protected Object runScenario() {
		if (CoreAssetHelper.isOfflineMode()) {
			handler.onError(85);
			running = false;
			return true;
		}
		scenarioId = connection.createScenario();
		connection.sendToBTS(new HwQueryMessage(scenarioId));
		BtsMessage reply = connection.receiveFromBTS(scenarioId, 60000L);
		// Deleted right after the wait, before the handler is told anything.
		connection.deleteScenario(scenarioId);

		if (reply instanceof FaultMessage) {
			FaultMessage fault = (FaultMessage) reply;
			if (fault.isSuccessful()) {
				handler.onSuccess();
			} else {
				handler.onError(fault.getErrorCode());
			}
		} else if (reply instanceof ErrorMessage) {
			handler.onError(68);
		} else if (reply == null) {
			logger.error("no reply");
			handler.onError(87);
		} else {
			logger.error("unknown reply " + reply.getClass());
			handler.onError(28);
		}
		running = false;
		return true;
	}
}
