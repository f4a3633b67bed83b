/*
 * Builds the text of a message sent to the BTS by wrapping the configuration string of a
 * BackhaulParameters object between two fixed tags. Both tags are computed once, when the class
 * loads, by decode. The message text is produced only when getText runs.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import com.nokia.em.bts.rp.master.message.BtsMessage;

public class BackhaulParamsMessage extends BtsMessage{
	
	private static final String[] TAGS = { decode(""), decode("") };

	private BackhaulParameters params;

	public BackhaulParamsMessage(int scenarioId, BackhaulParameters params) {
		super(scenarioId);
		this.params = params;
		
	}

	// tags are stored XOR-encoded and decoded once on class load
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, chosen by position modulo five, so the
		// keys repeat every five characters. Running the routine twice on its result gives back
		// the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 9;
				break;
			case 2:
				key = 96;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 28;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	protected String getText() {
		StringBuilder builder = new StringBuilder();
		builder.append(TAGS[0]);
		// The parameters are read here, at text time, not when the message is built.
		builder.append(params.toConfigString());
		builder.append(TAGS[1]);
		
		return builder.toString();
	}

	
	
	
}
