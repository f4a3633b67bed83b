/*
 * Both forms set the target; only the three-argument form sets debug flags, which stay null for a
 * software scenario.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwDebugControl;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Asks the BTS to start a HW management scenario (with debug flags) or a software one.
 */
public class ScenarioRequest extends BtsMessage {
	/**
	 * Not final, because one constructor leaves it unset.
	 */
	private HwDebugControl.DebugFlags flags;
	private final NodeType target;

	public ScenarioRequest(int scenarioId, HwDebugControl.DebugFlags flags, NodeType target) {
		super(scenarioId);
		this.flags = flags;
		this.target = target;
	}

	public ScenarioRequest(int scenarioId, NodeType target) {
		super(scenarioId);
		this.target = target;
	}
}
