package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AntennaCalibrationMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

/**
 * Class for executing antenna calibration scenario.
 */

public class AntennaCalibrationScenario implements Scenario {

	// antenna specific elements
	private int antennaId;
	private Float calibrationOffset = null;
	private Byte[] calibrationData = null;
	private float tiltAngle;
	private float azimuthAngle;

	private Logger log;
	BtsConnection connection;
	private AntennaControl handler;
	boolean started = false;
	int scenarioId;
	private BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;

	/**
	 * Private constructor
	 * 
	 * @param connection
	 *            Connection used for scenario execution.
	 * @param handler
	 *            Handler used for reporting results of scenario execution.
	 * @param antennaId
	 *            Id of antenna.
	 */
	private AntennaCalibrationScenario(BtsConnection connection,
			AntennaControl handler, int antennaId) {
		log = Logger.getLogger(getClass());
		this.connection = connection;
		this.handler = handler;
		this.antennaId = antennaId;

	}

	/**
	 * Constructor for initializing scenario with calibration offset and data.
	 * 
	 * @param connection
	 *            Connection used for scenario execution.
	 * @param handler
	 *            Handler used for reporting results of scenario execution.
	 * @param antennaId
	 *            Id of antenna.
	 * @param calibrationOffset
	 *            Calibration offset sent with the calibration request.
	 * @param calibrationData
	 *            Data sent with the calibration request.
	 */
	public AntennaCalibrationScenario(BtsConnection connection,
			AntennaControl handler, int antennaId, Float calibrationOffset,
			Byte[] calibrationData) {
		this(connection, handler, antennaId);
		this.calibrationOffset = calibrationOffset;
		this.calibrationData = calibrationData;

	}

	/**
	 * Constructor for initializing scenario with calibration offset and data.
	 * 
	 * @param connection
	 *            Connection used for scenario execution.
	 * @param handler
	 *            Handler used for reporting results of scenario execution.
	 * @param antennaId
	 *            Id of antenna.
	 * @param calibrationOffset
	 *            Calibration offset sent with the calibration request.
	 * @param calibrationData
	 *            Data sent with the calibration request.
	 * @param nodeType
	 *            type of node
	 */
	public AntennaCalibrationScenario(BtsConnection connection,
			AntennaControl handler, int antennaId, Float calibrationOffset,
			Byte[] calibrationData, BtsMessage.NodeType nodeType) {
		this(connection, handler, antennaId, calibrationOffset, calibrationData);

		this.calibrationOffset = calibrationOffset;
		this.nodeType = nodeType;
	}

	/**
	 * Constructor for initializing scenario with tilt and azimuth angles.
	 * 
	 * @param connection
	 *            Connection used for scenario execution.
	 * @param handler
	 *            Handler used for reporting results of scenario execution.
	 * @param antennaId
	 *            Id of antenna.
	 * @param tiltAngle
	 *            Tilt angle sent with the calibration request.
	 * @param azimuthAngle
	 *            Azimuth angle sent with the calibration request.
	 * @param nodeType
	 *            type of node
	 */
	public AntennaCalibrationScenario(BtsConnection connection,
			AntennaControl handler, int antennaId, float tiltAngle,
			float azimuthAngle, BtsMessage.NodeType nodeType) {
		this(connection, handler, antennaId, tiltAngle, azimuthAngle);
		this.nodeType = nodeType;
	}

	/**
	 * Constructor for initializing scenario with tilt and azimuth angles.
	 * 
	 * @param connection
	 *            Connection used for scenario execution.
	 * @param handler
	 *            Handler used for reporting results of scenario execution.
	 * @param antennaId
	 *            Id of antenna.
	 * @param tiltAngle
	 *            Tilt angle sent with the calibration request.
	 * @param azimuthAngle
	 *            Azimuth angle sent with the calibration request.
	 */
	public AntennaCalibrationScenario(BtsConnection connection,
			AntennaControl handler, int antennaId, float tiltAngle,
			float azimuthAngle) {
		this(connection, handler, antennaId);
		this.tiltAngle = tiltAngle;
		this.azimuthAngle = azimuthAngle;
	}

	@Override
	public void start() {
		if (started)
			throw new IllegalStateException(strings[5]);

		started = true;

		new Worker(this).start();

	}

	protected Object runScenario() {
		if (CoreAssetHelper.isOfflineMode()) {
			log.debug(strings[2]);
			handler.reportError(85);
			return true;
		}

		scenarioId = connection.createScenario();

		AntennaCalibrationMessage acm;
		acm = new AntennaCalibrationMessage(scenarioId, antennaId,
				calibrationOffset, calibrationData, tiltAngle, azimuthAngle, nodeType);

		connection.sendToBTS(acm);

		BtsMessage btsMessage = connection.receiveFromBTS(scenarioId, 60000);

		if (btsMessage instanceof FaultMessage) {
			FaultMessage fm = (FaultMessage) btsMessage;

			if (!fm.isSuccessful()) {
				log.debug(strings[4] + fm.getReason());

				handler.reportError(fm.getErrorCode());
				return false;
			}

			log.debug(strings[3]);

			handler.complete();
			return false;
		}

		if (btsMessage instanceof ErrorMessage) {
			log.debug(strings[0]);
			handler.reportError(68);

			return false;
		}

		log.debug(strings[1]);
		handler.reportError(28);

		return false;
	}

	@Override
	public boolean stop() {
		return true;
	}

	public BtsMessage.NodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(BtsMessage.NodeType nodeType) {
		this.nodeType = nodeType;
	}
	
	private static final String[] strings;
	// decodes the string table: each character is XORed with a key chosen by its position
	static {
		String decoded[] = new String[6];
		int strings_idx = 0;
		String strings_tmp = "";
		int strings_what = -1;
		aa: while (true) {
			char strings_ach[] = strings_tmp.toCharArray();
			int strings_cch = strings_ach.length;
			for (int strings_ich = 0; strings_ich < strings_cch; strings_ich++)
				strings_ach[strings_ich] ^= strings_ich % 5 == 0 ? 64
						: strings_ich % 5 == 1 ? 126
								: strings_ich % 5 == 2 ? 84
										: strings_ich % 5 == 3 ? 72
												: 80;

			strings_tmp = new String(strings_ach);
			switch (strings_what) {
			default:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 0;
				continue;

			case 0:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 1;
				continue;

			case 1:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 2;
				continue;

			case 2:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 3;
				continue;

			case 3:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 4;
				continue;

			case 4:
				decoded[strings_idx++] = strings_tmp.intern();
				break aa;
			}
		}
		strings = decoded;
	}
}
