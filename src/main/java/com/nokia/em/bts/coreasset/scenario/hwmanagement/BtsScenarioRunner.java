/*
 * Runs one start or stop-cell scenario on a BTS cell and sector. The scenario runs in the
 * background through a BtsScenarioTask. The runner holds the request parameters plus the running,
 * stopRequested and scenarioId fields, and it shares these fields with the task. The task calls
 * createRequest to build the message and handleResultCode to turn the reply code into a controller
 * report. stop can arrive at any point, so it relies on the task and createRequest to check
 * stopRequested.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.message.StartScenarioMessage;
import com.nokia.em.bts.coreasset.message.StopCellScenarioMessage;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation.ScenarioPhase;
import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwOperation.ScenarioTrigger;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * This class sends a scenario message to the BTS.
 * 
 *
 */
public class BtsScenarioRunner implements Scenario {
	
	/**
	 * Package-visible so BtsScenarioTask can send, receive and delete the scenario through it.
	 */
	BtsConnection connection; 
	
	/**
	 * Receives every outcome, either as a result code or as a fault report.
	 */
	HwOperation controller;
	
	Logger logger = Logger.getLogger(getClass());
	
	private ScenarioPhase phase;
	private ScenarioTrigger trigger;
	private int cellId;
	private int sectorId;
	/**
	 * Set by start and cleared by BtsScenarioTask.done, so a second start before the task finishes
	 * throws.
	 */
	boolean running;
	/**
	 * Read by createRequest and by the task, which reports code 62 when no known reply arrives
	 * after a stop.
	 */
	boolean stopRequested;
	/**
	 * Assigned in createRequest; until then it holds the previous run's id, or 0 on a new runner.
	 */
	int scenarioId;
	
	/**
	 * Sixty seconds.
	 */
	static final int RECEIVE_TIMEOUT_MS = 60 * 1000;
	/**
	 * Defaults to BTS; the second constructor or setDirection overrides it.
	 */
	private BtsMessage.NodeType direction = BtsMessage.NodeType.BTS;
	
	private static final String TEXT = decode("");
	
	/**
	 * Constructor
	 * 
	 * @param connection
	 * @param controller
	 * @param phase
	 * @param cellId
	 * @param sectorId
	 * @param trigger
	 */
	public BtsScenarioRunner(BtsConnection connection,
			HwOperation controller, ScenarioPhase phase, int cellId,
			int sectorId, ScenarioTrigger trigger) {
		super();
		this.connection = connection;
		this.controller = controller;
		this.phase = phase;
		this.cellId = cellId;
		this.sectorId = sectorId;
		this.trigger = trigger;
		running = false;
	}

	/**
	 * Constructor
	 * 
	 * @param connection
	 * @param controller
	 * @param phase
	 * @param cellId
	 * @param sectorId
	 * @param trigger
	 * @param direction
	 */
	public BtsScenarioRunner(
			BtsConnection connection, HwOperation controller,
			ScenarioPhase phase, int cellId, int sectorId,
			ScenarioTrigger trigger, BtsMessage.NodeType direction) {
		this (connection, controller, phase, cellId, sectorId, trigger);
		this.direction = direction;
	}

	/**
	 * Restores an encoded text constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with one of five masks, chosen by its position modulo 5, and the
		// result is interned.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 100;
				break;
			case 2:
				mask = 8;
				break;
			case 3:
				mask = 109;
				break;
			default:
				mask = 7;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Allocates a new scenario id on every call. The message type is chosen by phase and the code
	 * by trigger. For example, INPUT with ON_ENABLE gives StartScenarioMessage with 0x30, and any
	 * other phase with any other trigger gives StopCellScenarioMessage with 0x2D.
	 */
	BtsMessage createRequest() {
		scenarioId = connection.createScenario();
		// stop may have run before this id existed and interrupted an older id, so the interrupt
		// is repeated here with the new id.
		if (stopRequested)
			connection.interruptScenario(scenarioId);

		if (phase == ScenarioPhase.INPUT) {
			if (trigger == ScenarioTrigger.ON_ENABLE) {
				return new StartScenarioMessage(scenarioId, cellId, sectorId, 0x30, direction);
			} else {
				return new StartScenarioMessage(scenarioId, cellId, sectorId, 0x31, direction);
			}
		} else {
			if (trigger == ScenarioTrigger.ON_ENABLE) {
				return new StopCellScenarioMessage(scenarioId, cellId, sectorId, 0x2C, direction);
			}  else {
				return new StopCellScenarioMessage(scenarioId, cellId, sectorId, 0x2D, direction);
			}
		}
	}

	/**
	 * Maps -1 to result 28 and sends 34 to reportFault rather than reportResult; every other code
	 * is passed through unchanged.
	 */
	void handleResultCode(int resultCode) {
		switch (resultCode) {
		case -1 :
			controller.reportResult(28);
			break;
		case 34 :
			controller.reportFault();
			break;
		default : 
			controller.reportResult(resultCode);
			break;
		}		
	}
	
	@Override
	public void start() {
        if (running)
        {
        	throw new IllegalStateException(TEXT);
        }	
        running = true;
        // Cleared so a stop from an earlier run does not affect this one.
        stopRequested = false;
        new BtsScenarioTask(this).start();
	
	}

	@Override
	public boolean stop() {
	    // Interrupts only while a run is active, but always returns true.
	    if (running)
	    {  
	    	stopRequested = true;
	        connection.interruptScenario(scenarioId);
	    }
		return true;
		
	}
	
	public BtsMessage.NodeType getDirection() {
		return direction;
	}

	public void setDirection(BtsMessage.NodeType direction) {
		this.direction = direction;
	}	
	
}
