/*
 * ActionListener that sends a ScenarioAckMessage for the scenario's id over its connection on
 * every event. It reads both package-visible fields at the time of the call.
 */
package com.nokia.em.bts.coreasset.scenario.techlogfiles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.nokia.em.bts.coreasset.message.ScenarioAckMessage;

/**
 * Timer action of a tech log file scenario: keeps the scenario alive on the BTS
 * while a file is fetched.
 */
class RetryTask implements ActionListener {

	private final TechLogFileScenario scenario;

	RetryTask(TechLogFileScenario scenario) {
		this.scenario = scenario;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		scenario.connection.sendToBTS(new ScenarioAckMessage(scenario.scenarioId));
	}
}
