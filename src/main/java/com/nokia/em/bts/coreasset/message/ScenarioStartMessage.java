/*
 * Six constructors each fill a different subset of fields for a different kind of start request; a
 * field a constructor does not set keeps its default of null, false or 0, and only target is
 * always set.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start a scenario: a monitoring of scenarios, a request type, or a log collection.
 */
public class ScenarioStartMessage extends BtsMessage {
	/**
	 * The lists are stored by reference as passed in; no copy is made.
	 */
	private List<Integer> scenarioIds;
	private boolean enabled;
	private int threshold;
	private int requestType;
	private boolean forceSend;
	private String logPath;
	private List<String> pendingMessages;
	private List<String> fileNames;
	private final NodeType target;

	/**
	 * Monitoring form without a threshold, so threshold stays 0.
	 */
	public ScenarioStartMessage(int scenarioId, List<Integer> scenarioIds, boolean enabled, NodeType target) {
		super(scenarioId);
		this.scenarioIds = scenarioIds;
		this.enabled = enabled;
		this.target = target;
	}

	public ScenarioStartMessage(int scenarioId, List<Integer> scenarioIds, boolean enabled, int threshold, NodeType target) {
		super(scenarioId);
		this.scenarioIds = scenarioIds;
		this.enabled = enabled;
		this.threshold = threshold;
		this.target = target;
	}

	public ScenarioStartMessage(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}

	/**
	 * Request-type form: forceSend is stored as given, and the lists and log path stay null.
	 */
	public ScenarioStartMessage(int scenarioId, int requestType, boolean forceSend, NodeType target) {
		super(scenarioId);
		this.requestType = requestType;
		this.forceSend = forceSend;
		this.target = target;
	}

	/**
	 * Log collection form; the four-argument variant below leaves fileNames null.
	 */
	public ScenarioStartMessage(int scenarioId, String logPath, List<String> pendingMessages, List<String> fileNames, NodeType target) {
		super(scenarioId);
		this.logPath = logPath;
		this.pendingMessages = pendingMessages;
		this.fileNames = fileNames;
		this.target = target;
	}

	public ScenarioStartMessage(int scenarioId, String logPath, List<String> pendingMessages, NodeType target) {
		super(scenarioId);
		this.logPath = logPath;
		this.pendingMessages = pendingMessages;
		this.target = target;
	}
}
