/*
 * Built either from a name, a result and a list of file requests, or from a list of entries; the
 * fields of the other form stay null.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.List;

import com.nokia.em.bts.coreasset.scenario.techlogfiles.ScenarioEntry;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.TechLogFileRequest;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS for tech logs: the requested items of a scenario and its result, or named entries.
 */
public class TechLogRequest extends BtsMessage {
	private String name;
	private String result;
	private List<TechLogFileRequest> requests;
	private List<ScenarioEntry> entries;
	private NodeType target;

	public TechLogRequest(int scenarioId, String name, String result, List<TechLogFileRequest> requests) {
		super(scenarioId);
		this.name = name;
		this.result = result;
		this.requests = requests;
	}

	/**
	 * Chains to the four-argument constructor, then sets the target, which that form leaves null.
	 */
	public TechLogRequest(int scenarioId, String name, String result, List<TechLogFileRequest> requests, NodeType target) {
		this(scenarioId, name, result, requests);
		this.target = target;
	}

	/**
	 * Here name, result and requests stay null.
	 */
	public TechLogRequest(int scenarioId, List<ScenarioEntry> entries, NodeType target) {
		super(scenarioId);
		this.entries = entries;
		this.target = target;
	}
}
