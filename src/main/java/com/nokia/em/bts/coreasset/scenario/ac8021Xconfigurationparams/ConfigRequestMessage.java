/*
 * Carries a ConfigParamSet to the BTS as a message tagged with a scenario ID. Its text is the
 * set's entries, without the security client status when the shared counter is zero, placed
 * between two fixed strings and rebuilt on every call.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ConfigRequestMessage extends BtsMessage {
	private ConfigParamSet params;
	
	public ConfigRequestMessage(int scenarioId, ConfigParamSet params) {
		super(scenarioId);
		// The set is held by reference, so changes to it before getText runs show up in the
		// payload.
		this.params = params;
	}

	
	@Override
	protected String getText() {
		StringBuilder payload = new StringBuilder();
		// STRINGS[1] goes first and STRINGS[0] last, the reverse of their array order.
		payload.append(STRINGS[1]);
		payload.append( params.toXmlWithoutSecurityStatus() );
		payload.append(STRINGS[0]);
		return payload.toString();
	}
	
	private static final String[] STRINGS = {
		decode(""), decode("")
	};

	// Restores a string stored XOR-encoded with a five-character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			// Position mod 5 picks the key, so index 5 uses 20 again, like index 0.
			switch(i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 23;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
