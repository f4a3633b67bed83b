/*
 * Defines a scenario message that hands its scenario id to BtsMessage and whose getText always
 * returns one fixed constant.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ConfigurationParamsMessage extends BtsMessage {
	
	private static final String toStringInfo = "";
	@Override
	protected String getText() {
		return toStringInfo;
	}
	
	public ConfigurationParamsMessage(int scenarioId) {
		super(scenarioId);
	}

}
