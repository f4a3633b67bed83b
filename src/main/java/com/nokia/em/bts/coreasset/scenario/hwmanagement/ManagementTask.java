/*
 * Runs a ManagementScenario: it opens a scenario on the owner's connection, sends a
 * ScenarioRequestMessage for the owner's target, waits for one reply and turns it into a callback
 * report. It works on the owner's package-private fields and stores the new scenario id in
 * owner.scenarioId, where ManagementScenario.stop() reads it to interrupt the run. done() then
 * deletes that scenario and clears owner.running, so that start() no longer throws.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.ElementStateMessage;
import com.nokia.em.bts.coreasset.message.ScenarioRequestMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * The task that runs a {@link ManagementScenario}.
 */
class ManagementTask extends BackgroundTask {
	final ManagementScenario owner;
	private static final String[] messages;

	// Decodes the XOR-encoded message texts.
	static {
		// Each text is XORed char by char with a key picked by position mod 5; position 7, for
		// example, uses the case 2 key.
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] data = encoded[n].toCharArray();
			int i = 0;
			while (i < data.length) {
				int key;
				switch (i % 5) {
					case 0: key = 75; break;
					case 1: key = 59; break;
					case 2: key = 106; break;
					case 3: key = 127; break;
					default: key = 27; break;
				}
				data[i] = (char) (data[i] ^ key);
				i++;
			}
			decoded[n] = new String(data).intern();
		}
		messages = decoded;
	}

	ManagementTask(ManagementScenario managementScenario) {
		this.owner = managementScenario;
	}

	@Override
	protected Object doInBackground() {
		// When the debug flag is on, each matching branch below runs instead of returning after
		// the first report, so the callback can get several reports for one reply.
		boolean debug = ScenarioFlags.Debug.active;

		if (CoreAssetHelper.isOfflineMode()) {
			owner.logger.debug(messages[2]);
			owner.callback.reportCode(85);
			return true;
		}

		int typeCode = 0;
		owner.scenarioId = owner.connection.createScenario();
		ScenarioRequestMessage msg = new ScenarioRequestMessage(owner.scenarioId, owner.target);
		owner.connection.sendToBTS(msg);
		BtsMessage response = owner.connection.receiveFromBTS(owner.scenarioId);
		if (response instanceof ElementStateMessage) {
			ElementStateMessage stateMsg = (ElementStateMessage) response;
			typeCode = stateMsg.getTypeCode();
			// Type code 36 counts as success; in debug mode the same code is then also passed to
			// reportCode by the next step.
			if (typeCode == 36) {
				owner.logger.debug(messages[4]);
				owner.callback.reportSuccess();
				if (!debug)
					return true;
			}
			owner.logger.debug(messages[3]);
			owner.callback.reportCode(typeCode);
			if (!debug)
				return true;
		}
		if (null == response) {
			owner.logger.error(messages[0]);
			owner.callback.reportCode(62); // server timeout
			if (debug) {
				owner.logger.error(messages[1]);
				owner.callback.reportCode(28);
			}
		} else {
			owner.logger.error(messages[1]);
			owner.callback.reportCode(28);
		}
		return true;
	}

	@Override
	protected void done() {
		owner.connection.deleteScenario(owner.scenarioId);
		owner.running = false;
	}

}
