/*
 * Holds one self-test scenario built from DOM child nodes (a name, a kind, an owner and an ordered
 * list of SelfTestParameter steps) and turns it back into text with toXml. parseChildren, run by
 * the constructor, matches nodes by name against the strings table and hands each step node's
 * children to a new SelfTestParameter, which parses its own subtree. toXml writes fixed strings
 * and the three fields, then each step's toXml, so the output nests the same way as the input.
 * RemoteTest.verbose is read once per method call.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SelfTestScenario {

	private static final String nameTag;
	private static final String ownerTag;
	private static final String kindTag;
	private static final String suiteTag;
	private String name;
	private String owner;
	private String kind;
	private List<SelfTestParameter> steps = new ArrayList<SelfTestParameter>();
	private static final String[] strings;

	public SelfTestScenario(final NodeList xmlNodes) {
		this.parseChildren(xmlNodes);
	}

	/**
	 * Returns the list itself; parseChildren adds steps through this getter.
	 */
	public List<SelfTestParameter> getSteps() {
		return this.steps;
	}

	public void setName(final String value) {
		this.name = value;
	}

	public void setOwner(final String value) {
		this.owner = value;
	}

	public void setKind(final String value) {
		this.kind = value;
	}

	/**
	 * Fields are written as name, kind, owner, which is not their declaration order; a null field
	 * appears as the text null.
	 */
	public String toXml() {
		final boolean verbose = RemoteTest.verbose;
		final StringBuilder sb = new StringBuilder();
		sb.append(SelfTestScenario.strings[4]);
		sb.append(SelfTestScenario.strings[5]);
		sb.append(this.name);
		sb.append(SelfTestScenario.strings[6]);
		sb.append(this.kind);
		sb.append(SelfTestScenario.strings[7]);
		sb.append(this.owner);
		// A single shared iterator, so each step is written once with or without the flag.
		final Iterator<SelfTestParameter> iterator = this.steps.iterator();
		// with the flag set, the first step (if any) is appended before the loop
		if (verbose && iterator.hasNext()) {
			sb.append(iterator.next().toXml());
		}
		while (iterator.hasNext()) {
			sb.append(iterator.next().toXml());
		}
		return sb.toString();
	}

	private void parseChildren(final NodeList childNodes) {
		final boolean verbose = RemoteTest.verbose;
		// with the flag set, the first node (if any) is read first and every check is tried in turn
		for (int i = 0; (verbose && i == 0 && childNodes.getLength() > 0) || i < childNodes.getLength(); ++i) {
			// Without the flag a matched name, kind or owner node ends its iteration; a repeated
			// node of the same name overwrites the earlier value.
			final Node nextNode = childNodes.item(i);
			if (SelfTestScenario.strings[2].equals(nextNode.getNodeName())) {
				// The node needs a text first child or this throws NullPointerException; the text
				// is trimmed.
				this.setName(nextNode.getFirstChild().getNodeValue().trim());
				if (!verbose) {
					continue;
				}
			}
			if (SelfTestScenario.strings[1].equals(nextNode.getNodeName())) {
				this.setKind(nextNode.getFirstChild().getNodeValue().trim());
				if (!verbose) {
					continue;
				}
			}
			if (SelfTestScenario.strings[3].equals(nextNode.getNodeName())) {
				this.setOwner(nextNode.getFirstChild().getNodeValue().trim());
				if (!verbose) {
					continue;
				}
			}
			// Each matching node adds one step in document order, after the SelfTestParameter
			// constructor has parsed its children.
			if (SelfTestScenario.strings[0].equals(nextNode.getNodeName())) {
				final NodeList steps = nextNode.getChildNodes();
				final SelfTestParameter step = new SelfTestParameter(steps);
				this.getSteps().add(step);
			}
		}
	}

	static {
		// Runs once at class load, XORing target by position modulo 5 on each pass. chunk starts
		// at 7, so cases 7 to 10 fill tag slots 1, 2, 3 and 0; case 10 sets chunk to -1, the
		// default branch writes strings slot 0, and cases 0 to 6 write slots 1 to 7, case 6
		// leaving the loop.
		final String[] decodedStrings = new String[8];
		final String[] decodedTags = new String[4];
		int chunk = 7;
		String target = "";
		int i = 0;
		decode:
		while (true) {
			final char[] chars = target.toCharArray();
			int offset = 0;
			// each character is XORed with a repeating five-value key
			while (offset < chars.length) {
				chars[offset] ^= (char) switch (offset % 5) {
					case 0 -> 95;
					case 1 -> 76;
					case 2 -> 121;
					case 3 -> 3;
					default -> 14;
				};
				++offset;
			}
			final String decodedString = new String(chars).intern();
			switch (chunk) {
				case 0 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 1;
					i = 2;
				}
				case 1 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 2;
					i = 3;
				}
				case 2 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 3;
					i = 4;
				}
				case 3 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 4;
					i = 5;
				}
				case 4 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 5;
					i = 6;
				}
				case 5 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 6;
					i = 7;
				}
				case 6 -> {
					decodedStrings[i] = decodedString;
					break decode;
				}
				case 7 -> {
					decodedTags[1] = decodedString;
					target = "";
					chunk = 8;
				}
				case 8 -> {
					decodedTags[2] = decodedString;
					target = "";
					chunk = 9;
				}
				case 9 -> {
					decodedTags[3] = decodedString;
					target = "";
					chunk = 10;
				}
				case 10 -> {
					decodedTags[0] = decodedString;
					target = "";
					chunk = -1;
				}
				default -> {
					decodedStrings[i] = decodedString;
					i = 1;
					target = "";
					chunk = 0;
				}
			}
		}
		// Fields read tag slots by index, so the fill order above decides each field's text.
		nameTag = decodedTags[0];
		ownerTag = decodedTags[1];
		kindTag = decodedTags[2];
		suiteTag = decodedTags[3];
		strings = decodedStrings;
	}
}
