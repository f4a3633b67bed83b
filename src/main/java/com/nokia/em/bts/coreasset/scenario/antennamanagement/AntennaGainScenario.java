/*
 * Gives the RequestScenario base an AntennaGainMessage built for the scenario id it supplies. The
 * outcome goes to an AntennaControl handler, which learns only whether it succeeded or the error
 * code.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Sets the gain of one antenna on the BTS.
 */
public class AntennaGainScenario extends RequestScenario {

	private final AntennaControl handler;
	private final int antennaId;
	private final int gain;
	private final BtsMessage.NodeType nodeType;

	/**
	 * Parametrized constructor.
	 * 
	 * @param connection	Connection used for scenario execution.
	 * @param handler		Handler used for reporting results of scenario execution.
	 * @param antennaId		Id of antenna.
	 * @param gain			Desired antenna gain.
	 * @param nodeType		type of node
	 */
	public AntennaGainScenario(BtsConnection connection, AntennaControl handler, int antennaId, int gain,
			BtsMessage.NodeType nodeType) {
		super(connection);
		this.handler = handler;
		this.antennaId = antennaId;
		this.gain = gain;
		this.nodeType = nodeType;
	}

	/** The request runs to its reply: nothing is interrupted. */
	@Override
	public boolean stop() {
		return true;
	}

	@Override
	protected BtsMessage createRequest(int scenarioId) {
		return new AntennaGainMessage(scenarioId, antennaId, gain, nodeType);
	}

	@Override
	protected void reportSuccess(BtsMessage reply) {
		// The reply's content is not inspected, and any reply reaching this hook is reported as
		// plain completion.
		handler.complete();
	}

	@Override
	protected void reportError(int errorCode) {
		// The error code is passed on unchanged, and the antenna id is not included.
		handler.reportError(errorCode);
	}
}
