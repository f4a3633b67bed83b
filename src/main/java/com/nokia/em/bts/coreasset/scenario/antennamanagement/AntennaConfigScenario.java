/*
 * Configures one antenna on a BTS. The constructor turns the mode into a configuration name, and
 * start() checks that name, marks the scenario as started and hands it to a new Worker.
 * runScenario() opens a scenario id on the connection, sends an AntennaConfigMessage tagged with
 * that id, waits for the reply with the same id and reports the outcome to the AntennaControl
 * handler as either complete() or an error code. The static block fills the string table before
 * any instance exists, so field initializers can read it.
 */
package com.nokia.em.bts.coreasset.scenario.antennamanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.AntennaConfigMessage;
import com.nokia.em.bts.coreasset.message.FlagMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;

import org.apache.log4j.Logger;

/**
 * Class of configuring one Antenna on BTS. The mode (0 or 1) selects the
 * configuration name sent to the BTS.
 */
public class AntennaConfigScenario implements Scenario {

	// antenna specific elements
	private int antennaId;
	/**
	 * Kept when mode is neither 0 nor 1; the static table is already filled when this initializer
	 * runs.
	 */
	private String configName = strings[13];
	private float gain;
	/**
	 * Never reset, so each instance can be started only once, even after it finishes.
	 */
	boolean started = false;
	private BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;

	public void setNodeType(BtsMessage.NodeType nodeType) {
		this.nodeType = nodeType;
	}

	private static final String PRIMARY_LABEL;
	private static final String SECONDARY_LABEL;
	private Logger log;
	BtsConnection connection;
	private AntennaControl handler;
	/**
	 * Set by runScenario and used both in the outgoing message and to match the reply.
	 */
	int scenarioId;

	/**
	 * Parametrized constructor.
	 * 
	 * @param connection	Connection used for scenario execution.
	 * @param handler		Handler used for reporting results of scenario execution.
	 * @param antennaId		Id of antenna.
	 * @param mode			Action definition: 0 or 1.
	 * @param gain			Desired antenna gain.
	 */
	public AntennaConfigScenario(BtsConnection connection,
			AntennaControl handler, int antennaId, int mode, float gain) {
		log = Logger.getLogger(getClass());

		this.connection = connection;
		this.handler = handler;
		this.antennaId = antennaId;

		// Mode 1 picks entry 12 and mode 0 picks entry 11; any other mode, such as 2, keeps entry
		// 13 for start() to check.
		if (mode == 1) {
			configName = strings[12];
		}

		if (mode == 0)
			configName = strings[11];

		this.gain = gain;
	}

	public AntennaConfigScenario(BtsConnection connection,
								 AntennaControl handler, int antennaId, int mode, float gain,
								 BtsMessage.NodeType nodeType
								) {
		// Runs the five-argument constructor first, then replaces the default BTS node type.
		this(connection, handler, antennaId, mode, gain);
		this.nodeType = nodeType;
	}

	@Override
	public void start() {
		if (started)
			throw new IllegalStateException(strings[3]);

		// Launches only when configName equals entry 0 or entry 1; otherwise it logs, throws and
		// leaves started false.
		if (  (strings[0].equals(configName)) || (strings[1].equals(configName))) {
			started = true;

			new Worker(this).start();

		} else {
			log.warn(strings[2]);

			throw new IllegalStateException(strings[4]);
		}
	}

	@Override
	public boolean stop() {
		return true;
	}

	/**
	 * Returns true only in the offline branch; every reply or lack of reply returns false once the
	 * handler has been told.
	 */
	protected Object runScenario() {
		if (CoreAssetHelper.isOfflineMode()) {
			log.debug(strings[6]);
			handler.reportError(85);
			return true;
		}

		scenarioId = connection.createScenario();

		AntennaConfigMessage acm = new AntennaConfigMessage(scenarioId,
				antennaId, configName, gain, nodeType);

		connection.sendToBTS(acm);

		// The receive is bounded by 60000; a null result fails every instanceof check below and
		// ends in error code 28.
		BtsMessage btsMessage = connection.receiveFromBTS(scenarioId, 60000);

		// A FaultMessage can carry success or failure, so success leads to complete() and failure
		// passes its own error code on.
		if (btsMessage instanceof FaultMessage) {
			FaultMessage fm = (FaultMessage) btsMessage;

			if (!fm.isSuccessful()) {
				log.debug(strings[9] + fm.getErrorCode());

				handler.reportError(fm.getErrorCode());
				return false;
			}

			log.debug(strings[10]);

			handler.complete();
			return false;
		}

		if (btsMessage instanceof FlagMessage) {
			log.debug(strings[8]);

			handler.reportError(40);
			return false;
		}
		if (btsMessage instanceof ErrorMessage) {
			log.debug(strings[5]);
			handler.reportError(68);

			return false;
		}

		log.debug(strings[7]);
		handler.reportError(28);

		return false;
	}

	public BtsMessage.NodeType getNodeType() {
		return nodeType;
	}
	
	private static final String[] strings;
	// decodes the two label constants and then the string table: each character is
	// XORed with a key chosen by its position
	static {
		// Holds 14 entries: the default branch fills index 0 and cases 0 to 12 fill indexes 1 to
		// 13.
		String decoded[] = new String[14];
		String primaryLabel = null;
		String secondaryLabel = null;
		int strings_idx = 0;
		String strings_tmp = "";
		// Starting at 13 makes the first two passes fill the labels (13, then 14); case 14 sets
		// -1, which reaches default, then cases 0 to 12 follow in order until case 12 breaks out.
		int strings_what = 13;
		aa: while (true) {
			char strings_ach[] = strings_tmp.toCharArray();
			int strings_cch = strings_ach.length;
			// The key comes from the position modulo 5; for example, position 7 gives 7 % 5 = 2,
			// so that character is XORed with 17.
			for (int strings_ich = 0; strings_ich < strings_cch; strings_ich++)
				strings_ach[strings_ich] ^= strings_ich % 5 == 0 ? 15
						: strings_ich % 5 == 1 ? 61
								: strings_ich % 5 == 2 ? 17
										: strings_ich % 5 == 3 ? 84
												: 111;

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
				strings_tmp = "";
				strings_what = 5;
				continue;

			case 5:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 6;
				continue;

			case 6:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 7;
				continue;

			case 7:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 8;
				continue;

			case 8:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 9;
				continue;

			case 9:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 10;
				continue;

			case 10:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 11;
				continue;

			case 11:
				decoded[strings_idx++] = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 12;
				continue;

			case 12:
				decoded[strings_idx++] = strings_tmp.intern();
				break aa;

			case 13:
				primaryLabel = strings_tmp.intern();
				strings_tmp = "";
				strings_what = 14;
				continue;

			case 14:
				secondaryLabel = strings_tmp.intern();
				strings_tmp = "";
				strings_what = -1;
				continue;
			}
		}
		PRIMARY_LABEL = primaryLabel;
		SECONDARY_LABEL = secondaryLabel;
		strings = decoded;
	}
}
