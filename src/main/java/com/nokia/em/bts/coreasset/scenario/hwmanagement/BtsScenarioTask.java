/*
 * Carries out one BtsScenarioRunner run off the caller's thread. In offline mode it reports code
 * 85 without contacting the BTS. Otherwise it builds the request through the runner, sends it and
 * waits for a reply tagged with the runner's scenarioId. It then turns the reply into a result
 * report. done always deletes the scenario and clears running, which lets start be called again.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.DocumentAltStatusMessage;
import com.nokia.em.bts.coreasset.message.DocumentStatusMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

/**
 * Task that performs one BTS scenario. To be used from {@link BtsScenarioRunner#start()}.
 *
 */
class BtsScenarioTask extends BackgroundTask {
	
    /**
     * Its fields are read and written directly, so this task and the runner share one scenarioId
     * and one stop flag.
     */
    final BtsScenarioRunner runner;
    
    private static final String TEXT = decode("");
    
	/**
	 * Constructor
	 * 
	 * @param runner the scenario runner object
	 */
	BtsScenarioTask(BtsScenarioRunner runner) {
		this.runner = runner;
	}
	
	/**
	 * Restores an encoded text constant.
	 */
	private static String decode(String encoded) {
		// Same position-based XOR scheme as the runner, with its own five masks.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 20;
				break;
			case 1:
				mask = 59;
				break;
			case 2:
				mask = 75;
				break;
			case 3:
				mask = 60;
				break;
			default:
				mask = 45;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground() {
		
		if (CoreAssetHelper.isOfflineMode())
		{
			runner.logger.debug(TEXT);
			runner.controller.reportResult(85);
			return null;

		}

		// This must come first, because createRequest sets runner.scenarioId, which receiveFromBTS
		// and done both use.
		BtsMessage msg = runner.createRequest();

		runner.connection.sendToBTS(msg);

		msg = runner.connection.receiveFromBTS(runner.scenarioId, BtsScenarioRunner.RECEIVE_TIMEOUT_MS);

		// Both status reply types go through the runner's result mapping, so -1 and 34 get the
		// same special handling.
		if (msg instanceof DocumentAltStatusMessage) {
			runner.handleResultCode(((DocumentAltStatusMessage)msg).getResultCode());
			return null;
		}

		if (msg instanceof DocumentStatusMessage) {
			DocumentStatusMessage dsm = (DocumentStatusMessage)msg;
			runner.handleResultCode(dsm.getResultCode());
			return null;
		}

		// A BTS error reply is reported as code 68.
		if (msg instanceof ErrorMessage) {
			runner.controller.reportResult(68);
			return null;
		}

		// Reached only when the reply is null or of an unknown type. A stop therefore shows as 62
		// only if no status or error reply came back.
		if (runner.stopRequested)
		{
			runner.controller.reportResult(62); 
			return null;
		}

		// No known response was received
		runner.controller.reportResult(28); 
		
		return null;
	}
	
	@Override
	protected void done() {
		// Deletes the scenario before clearing running, so a new start cannot have its scenarioId
		// deleted by this task.
		runner.connection.deleteScenario(runner.scenarioId);
		runner.running = false;
	}

}
