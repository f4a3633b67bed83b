package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import org.apache.log4j.Logger;

/**
 * Sets the gain of one antenna on the BTS.
 */
public class AntennaGainScenario implements Scenario {

	private final BtsConnection connection;
	private final AntennaControl handler;
	private final int antennaId;
	private final int gain;
	private final BtsMessage.NodeType nodeType;
	private final Logger log = Logger.getLogger(getClass());
	boolean started = false;
	int scenarioId;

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
		this.connection = connection;
		this.handler = handler;
		this.antennaId = antennaId;
		this.gain = gain;
		this.nodeType = nodeType;
	}

	@Override
	public void start() {
		if (started)
			throw new IllegalStateException("scenario already started");

		started = true;

		new BackgroundTask() {
			@Override
			protected Object doInBackground() {
				return runScenario();
			}

			@Override
			protected void done() {
				connection.deleteScenario(scenarioId);
				started = false;
			}
		}.start();
	}

	@Override
	public boolean stop() {
		return true;
	}

	Object runScenario() {
		if (CoreAssetHelper.isOfflineMode()) {
			handler.reportError(85);
			return true;
		}

		scenarioId = connection.createScenario();
		connection.sendToBTS(new AntennaGainMessage(scenarioId, antennaId, gain, nodeType));
		BtsMessage btsMessage = connection.receiveFromBTS(scenarioId, 60000);

		if (btsMessage instanceof FaultMessage) {
			FaultMessage fm = (FaultMessage) btsMessage;
			if (fm.isSuccessful()) {
				handler.complete();
			} else {
				log.debug("gain setting refused: " + fm.getErrorCode());
				handler.reportError(fm.getErrorCode());
			}
		} else if (btsMessage instanceof ErrorMessage) {
			handler.reportError(68);
		} else if (btsMessage == null) {
			handler.reportError(87);
		} else {
			log.debug("unexpected reply: " + btsMessage.getClass());
			handler.reportError(28);
		}
		return false;
	}
}
