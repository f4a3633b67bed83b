/*
 * Holds a DOM node received from the BTS together with its scenario id; BackhaulParamsScenario
 * builds BackhaulParameters from the node.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import org.w3c.dom.Node;

import com.nokia.em.bts.rp.master.message.BaseMessage;

public class ConfigNodeMessage extends BaseMessage{

	private Node node;
	
	public ConfigNodeMessage(int scenarioId, Node node) {
		super(scenarioId);
		this.node = node;
	}
	
	public Node getNode() {
		return node;
	}

	
	
}
