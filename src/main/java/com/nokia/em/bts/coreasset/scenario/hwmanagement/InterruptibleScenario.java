/*
 * Lets a caller start a scenario on a ScenarioWorker thread and interrupt it while it waits for
 * the BTS. The worker reads and writes this object's package-private fields directly. running is
 * set by start and cleared by the worker's done, so one instance can be started again after a run
 * ends.
 */
package com.nokia.em.bts.coreasset.scenario.hwmanagement;

import org.apache.log4j.Logger;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

public class InterruptibleScenario implements Scenario{
	BtsConnection connection;
	HwPortSetting callback;
    Logger log = Logger.getLogger(this.getClass());
    BtsMessage.NodeType messageType = BtsMessage.NodeType.BTS;
	boolean running;
	int scenarioId;
	boolean flag;
	/**
	 * stop may run before the worker has assigned scenarioId; the worker checks this flag after
	 * createScenario and interrupts the new id itself.
	 */
	boolean interruptRequested;
	private static final String MESSAGE = decode("");
	
	// the message is stored XOR-masked and unmasked when the class is loaded
	private static String decode(String text){
		int[] key = {26, 116, 60, 5, 9};
		char[] chars = text.toCharArray();
		for(int i = 0; i < chars.length; i++){
			chars[i] = (char)(chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
	
	public InterruptibleScenario(BtsConnection con,
			HwPortSetting callback, boolean flag, BtsMessage.NodeType type){
		this(con,callback,flag);
		this.messageType = type;
	}

	public InterruptibleScenario(BtsConnection con,
			HwPortSetting callback, boolean flag){
		connection = con;
		this.callback = callback;
		this.flag = flag;
		running = false;
	}

	@Override
	public void start() {
		if(running){
			throw new IllegalStateException(MESSAGE);
		}
		running = true;
		// Reset so that a stop from an earlier run does not cancel this one.
		interruptRequested = false;
		ScenarioWorker worker = new ScenarioWorker(this);
		worker.start();
	}

	@Override
	public boolean stop() {
		// Nothing is in flight, so there is nothing to interrupt.
		if(!running){
			return true;
		}
		
		interruptRequested = true;
		connection.interruptScenario(scenarioId);
		return true;
	}
}
