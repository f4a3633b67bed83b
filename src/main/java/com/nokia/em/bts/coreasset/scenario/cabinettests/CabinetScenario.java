package com.nokia.em.bts.coreasset.scenario.cabinettests;

import com.nokia.em.bts.coreasset.message.AssetFlags;
import com.nokia.em.bts.coreasset.message.ScenarioReportMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.btstests.BtsTestRegistry;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cabinet test scenario.
 */
public class CabinetScenario implements Scenario {

	/** Bts connection. */
	BtsConnection connection;
	
	/** Scenario results listener. */
	ScenarioListener listener;
	
	/** Scenario descriptor. */
	String description;
	
	/** Test name. */
	String testName;
	
	/** Test operation timeout in seconds. */
	int timeoutSeconds;
	
	/** Scenario state. */
	boolean started;
	
	/** Flag indicating when stop was specifically requested through a call to stop(). */
	boolean stopRequested;
	
	/** Scenario identifier. */
	int scenarioId;

	/** BTS tests registry. */
	BtsTestRegistry btsTests;

	/** Milliseconds per second. */
	static final int MILLIS_PER_SECOND = 1000;

	/** BTS node type. */
	BtsMessage.NodeType nodeType = BtsMessage.NodeType.BTS;

	/** Texts used by this scenario, decoded when the class is loaded. */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode("")
	};

	/** Logger. */
	static Logger logger = Logger.getLogger(CabinetScenario.class);

	/**
	 * Create Cabinet test scenario instance.
	 * 
	 * @param connection BTS connection
	 * @param listener test scenario result callback 
	 * @param timeoutSeconds scenario timeout in seconds
	 * @param ipch active IPCH
	 * @param slots slotmask
	 * @param pdius PDIU count
	 * @param pdiutype PDIU type
	 * @param fdd FDD
	 * @param tdd TDD
	 * @param tfdd TFDD
	 * @param logging logging
	 */
	public CabinetScenario(BtsConnection connection, ScenarioListener listener, int timeoutSeconds, boolean ipch, int slots, int pdius, int pdiutype, int fdd, int tdd, int tfdd, int logging) {
		this.connection = connection;
		this.listener = listener;
		this.testName = STRINGS[35];
		this.timeoutSeconds = timeoutSeconds;
		StringBuffer sb = new StringBuffer();
		sb.append(STRINGS[38] + timeoutSeconds + STRINGS[41]);
		sb.append(STRINGS[28]);
		sb.append(STRINGS[50] + fdd + STRINGS[31]);
		sb.append(STRINGS[46] + tdd + STRINGS[43]);
		sb.append(STRINGS[36] + tfdd + STRINGS[42]);
		sb.append(STRINGS[34] + logging + STRINGS[29]);
		sb.append(STRINGS[37]);
		sb.append(STRINGS[49]);
		sb.append(STRINGS[44] + slots + STRINGS[40]);
		sb.append(STRINGS[33] + pdius + STRINGS[45]);
		sb.append(STRINGS[48] + pdiutype + STRINGS[30]);
		sb.append(STRINGS[32]);
		sb.append(STRINGS[47] + ipch + STRINGS[39]);
		description = sb.toString();
		btsTests = BtsTestRegistry.getInstance();
	}
	
	/**
	 * Create Cabinet test scenario instance.
	 * 
	 * @param connection BTS connection
	 * @param listener test scenario result callback 
	 * @param timeoutSeconds scenario timeout in seconds
	 * @param ipch active IPCH
	 * @param slots slotmask
	 * @param pdius PDIU count
	 * @param pdiutype PDIU type
	 * @param fdd FDD
	 * @param tdd TDD
	 * @param tfdd TFDD
	 * @param logging logging
	 * @param nodeType node type
	 */
	public CabinetScenario(BtsConnection connection, ScenarioListener listener, int timeoutSeconds, boolean ipch, int slots, int pdius, int pdiutype, int fdd, int tdd, int tfdd, int logging, BtsMessage.NodeType nodeType) {
		this(connection, listener, timeoutSeconds, ipch, slots, pdius, pdiutype, fdd, tdd, tfdd, logging);
		this.nodeType = nodeType;
	}
		
	/**
	 * Parse cabinet list XML and return a list of cabinet records.
	 * 
	 * @param document XML document
	 * @return list of cabinet records
	 */
	public static List<CabinetRecord> parseCabinets(Element document) {
		NodeList cabinetList = document.getElementsByTagName(STRINGS[17]);

		// Collect cabinets
		ArrayList<CabinetRecord> cabinets = new ArrayList<CabinetRecord>();
		String id = STRINGS[3];
		String name = STRINGS[15];
		String path = STRINGS[14];
		int type = -1;
		
		for (int i = 0; i < cabinetList.getLength(); ++i) {
			try {
				Node node = cabinetList.item(i);
	
				NodeList children = node.getChildNodes();
				id = STRINGS[2];
				name = STRINGS[6];
				path = STRINGS[21];
				type = -1;
		
				for (int j = 0; j < children.getLength(); ++j) {
					Node child = children.item(j);
					if (child.hasChildNodes()) {
						String tag = child.getNodeName();
						String data = child.getFirstChild().getNodeValue().trim();
						if (tag.equalsIgnoreCase(STRINGS[18])) {
							id = data;
						} else if (tag.equalsIgnoreCase(STRINGS[5])) {
							name = data;
						} else if (tag.equalsIgnoreCase(STRINGS[4])) {
							path = data;
						} else if (tag.equalsIgnoreCase(STRINGS[9])) {
							if (data.equalsIgnoreCase(STRINGS[7])) {
								type = 0;
							} else if (data.equalsIgnoreCase(STRINGS[8])) {
								type = 1;
							} else if (data.equalsIgnoreCase(STRINGS[19])) {
								type = 2;
							} else if (data.equalsIgnoreCase(STRINGS[13])) {
								type = 3;
							}
						}
					}
				}
				cabinets.add(new CabinetEntry(id, name, path, type));
			} catch (Exception e) {
				logger.error(STRINGS[12] + id + STRINGS[10] + name + STRINGS[20] + path + STRINGS[16] + type + STRINGS[11] + e.getMessage());
			}
		}
		cabinets.trimToSize();
		return cabinets;
	}

	/**
	 * Execute the scenario, notify the listener on status changes and on reception of partial result records.
	 */
	@Override
	public void start() {
		if (started) {
			throw new IllegalStateException(STRINGS[1]);
		}
		started = true;
		logger.debug(STRINGS[0]);
		new ScenarioRunner(this).start();
	}

	@Override
	public boolean stop() {
		if (started) {
			stopRequested = true;

			// Interrupt the scenario if no BTS test is registered for it
			if (btsTests.lookup(0, testName) == null) {
				connection.interruptScenario(scenarioId);
			}

			// Notify BTS
			AssetFlags flags = new AssetFlags(scenarioId, testName);
			connection.sendToBTS(flags);
		} else {
			logger.debug(STRINGS[22]);
		}
		return true;
	}
	
	/**
	 * Notify the scenario listener with a status code.
	 * 
	 * @param status status code
	 */
	void reportStatus(int status) {
		switch (status) {
			case 27:
				listener.onStatus(27);
				break;
				
			case 42:
				listener.onStatus(42);
				break;
	
			case 60:
				listener.onStatus(60);
				break;

			case 62:
				listener.onStatus(62);
				break;

			default:
				listener.onStatus(-1);
				break;
		}
	}
	
	/**
	 * Notify the scenario listener of test results included in a report message.
	 * 
	 * @param message BTS scenario report message
	 */
	void dispatchResults(ScenarioReportMessage message) {
		for (CabinetRecord record : message.getRecords()) {
			if (record != null) {
				try {
					listener.onRecord(record);
				} catch (Exception e) {
					logger.error(STRINGS[23] + record.getName() + STRINGS[27] + record.getType() + STRINGS[24] + record.getId() + STRINGS[26] + record.getValue());
				}
			} else {
				logger.debug(STRINGS[25]);
			}
		}
	}

	public BtsMessage.NodeType getNodeType() {
		return nodeType;
	}

	public void setNodeType(BtsMessage.NodeType nodeType) {
		this.nodeType = nodeType;
	}

	/**
	 * Decode a text constant.
	 * 
	 * @param text encoded text
	 * @return decoded text
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 5) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 63;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 23;
					break;
				default:
					mask = 55;
					break;
			}
			chars[n] = (char) (chars[n] ^ mask);
		}
		return new String(chars).intern();
	}
}
