/*
 * Request message that BackhaulParamsScenario sends to open a read. Its text is a fixed label
 * computed once, when the class loads, by decode.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class ScenarioRequestMessage extends BtsMessage {

	private static final String label = decode("");

	public ScenarioRequestMessage(int scenarioId) {
		super(scenarioId);
	}

	// the label is stored XOR-encoded and decoded once on class load
	private static String decode(String encoded) {
		// Each character is XORed with a key picked by its position modulo five, cycling through
		// five values. Applying the routine again reverses it.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 116;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 114;
				break;
			default:
				key = 105;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	protected String getText() {
		return label;
	}

}
