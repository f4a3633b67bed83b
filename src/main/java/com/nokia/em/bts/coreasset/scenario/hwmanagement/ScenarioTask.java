/*
 * Runs a HardwareManagementScenario: it opens a scenario on the owner's connection, sends a
 * HwManagementEnableMessage built from the owner's enabled flag, name and target, waits up to
 * RESPONSE_TIMEOUT_MS for a reply and reports the outcome to the owner's listener. It shares the
 * owner's package-private fields: scenarioId is written here and read by stop(), while cancelled
 * is set by stop() and read here. done() deletes the scenario and clears running so that start()
 * may be called again.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.HwManagementEnableMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * The task that runs a {@link HardwareManagementScenario}.
 */
class ScenarioTask extends BackgroundTask {
	final HardwareManagementScenario owner;
	private static final String[] messages;

	// Decodes the XOR-encoded message texts.
	static {
		String[] encoded = { "", "", "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] data = encoded[n].toCharArray();
			int i = 0;
			while (i < data.length) {
				int key;
				switch (i % 5) {
					case 0: key = 95; break;
					case 1: key = 65; break;
					case 2: key = 58; break;
					case 3: key = 84; break;
					default: key = 40; break;
				}
				data[i] = (char) (data[i] ^ key);
				i++;
			}
			decoded[n] = new String(data).intern();
		}
		messages = decoded;
	}

	ScenarioTask(HardwareManagementScenario owner) {
		this.owner = owner;
	}

	@Override
	protected Object doInBackground() {
		// With the debug flag on, the early returns below are skipped, so one reply can pass
		// through several branches and produce several reports.
		boolean debug = ScenarioFlags.Debug.active;

		if (CoreAssetHelper.isOfflineMode()) {
			owner.logger.debug(messages[4]);
			owner.listener.reportCode(85);
			return null;
		}
		owner.scenarioId = owner.connection.createScenario();
		// stop() interrupts only the id held when it runs, so a cancel that arrived before
		// createScenario returned is applied here to the new id.
		if (owner.cancelled)
			owner.connection.interruptScenario(owner.scenarioId);
		HwManagementEnableMessage msg = new HwManagementEnableMessage(owner.scenarioId, owner.enabled, owner.scenarioName, owner.target);
		owner.connection.sendToBTS(msg);
		BtsMessage response = owner.connection.receiveFromBTS(owner.scenarioId, HardwareManagementScenario.RESPONSE_TIMEOUT_MS);
		if (response instanceof FaultMessage) {
			FaultMessage fault = (FaultMessage) response;
			if (fault.isSuccessful()) {
				owner.logger.debug(messages[5]);
				owner.listener.reportSuccess();
				if (!debug)
					return null;
			}
			int errorCode = fault.getErrorCode();
			owner.logger.debug(messages[1] + errorCode);
			owner.listener.reportCode(errorCode);
			if (!debug)
				return null;
		}
		if (response instanceof ErrorMessage) {
			owner.logger.error(messages[6]);
			owner.listener.reportCode(68); // system error
			if (!debug)
				return null;
		}
		// A missing reply after a cancel is logged but not reported to the listener; without a
		// cancel it is reported as code 87.
		if (null == response) {
			if (owner.cancelled) {
				owner.logger.debug(messages[2]);
				if (!debug)
					return null;
			}
			owner.logger.debug(messages[3]);
			owner.listener.reportCode(87); // server timeout
			if (!debug)
				return null;
		}
		// Reached for any other reply type, or in debug mode after every earlier branch.
		owner.logger.error(messages[0]);
		owner.listener.reportCode(28); // unknown error
		return null;
	}

	@Override
	protected void done() {
		owner.connection.deleteScenario(owner.scenarioId);
		owner.running = false;
	}

}
