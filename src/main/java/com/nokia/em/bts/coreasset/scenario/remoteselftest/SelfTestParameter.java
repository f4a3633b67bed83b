/*
 * Holds one self-test parameter read from DOM child nodes (a key, a value, a unit and a list of
 * SelfTestEntry items) and writes it back as XML text. The constructor runs parseChildren, which
 * matches nodes by name against the strings table and fills the fields and item list; toXml then
 * joins fixed strings, the three fields and each item's own toXml in that order.
 * RemoteTest.verbose is read at the start of both methods and changes how their loops step. The
 * static initializer fills the strings table and the five tag constants before any instance
 * exists.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SelfTestParameter {

	private static final String keyTag;
	private static final String valueTag;
	private static final String unitTag;
	private static final String itemTag;
	private static final String parameterTag;
	private String key;
	private String value;
	private String unit;
	/**
	 * Starts empty and is filled only through getItems in parseChildren, in document order.
	 */
	private List<SelfTestEntry> items = new ArrayList<SelfTestEntry>();
	private static final String[] strings;

	public SelfTestParameter(final NodeList itemNodes) {
		this.parseChildren(itemNodes);
	}

	/**
	 * Returns the list field itself, so callers that add or remove entries change what toXml
	 * writes.
	 */
	public List<SelfTestEntry> getItems() {
		return this.items;
	}

	public void setKey(final String value) {
		this.key = value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	public void setUnit(final String value) {
		this.unit = value;
	}

	/**
	 * StringBuilder writes null fields as the text null. Example: key K, value 5, unit U and two
	 * items give strings[3], strings[0], K, strings[1], 5, strings[2], U, then both item strings.
	 */
	public String toXml() {
		final boolean verbose = RemoteTest.verbose;
		final StringBuilder sb = new StringBuilder();
		sb.append(SelfTestParameter.strings[3]);
		sb.append(SelfTestParameter.strings[0]);
		sb.append(this.key);
		sb.append(SelfTestParameter.strings[1]);
		sb.append(this.value);
		sb.append(SelfTestParameter.strings[2]);
		sb.append(this.unit);
		// Both branches draw from this one iterator, so each item is written exactly once whatever
		// the flag.
		final Iterator<SelfTestEntry> iterator = this.items.iterator();
		// with the flag set, the first entry (if any) is appended before the loop
		if (verbose && iterator.hasNext()) {
			sb.append(iterator.next().toXml());
		}
		while (iterator.hasNext()) {
			sb.append(iterator.next().toXml());
		}
		return sb.toString();
	}

	private void parseChildren(final NodeList childNodes) {
		// Read once, so the whole pass uses one setting.
		final boolean verbose = RemoteTest.verbose;
		// with the flag set, the first node (if any) is read first and every check is tried in turn
		for (int groupElementIndex = 0; (verbose && groupElementIndex == 0 && childNodes.getLength() > 0) || groupElementIndex < childNodes.getLength(); ++groupElementIndex) {
			// Without the flag each node is handled by at most one branch; a later node with the
			// same name overwrites key, value or unit, so the last one wins.
			final Node groupElementNode = childNodes.item(groupElementIndex);
			if (SelfTestParameter.strings[9].equals(groupElementNode.getNodeName())) {
				// The node needs a first child with a text value or this chain throws
				// NullPointerException; surrounding whitespace is trimmed.
				this.setKey(groupElementNode.getFirstChild().getNodeValue().trim());
				if (!verbose) {
					continue;
				}
			}
			if (SelfTestParameter.strings[4].equals(groupElementNode.getNodeName())) {
				this.setValue(groupElementNode.getFirstChild().getNodeValue().trim());
				if (!verbose) {
					continue;
				}
			}
			if (SelfTestParameter.strings[6].equals(groupElementNode.getNodeName())) {
				this.setUnit(groupElementNode.getFirstChild().getNodeValue().trim());
				if (!verbose) {
					continue;
				}
			}
			// A strings[7] node is a container: each child named strings[8] becomes one
			// SelfTestEntry, and other children, such as whitespace text, are skipped.
			if (SelfTestParameter.strings[7].equals(groupElementNode.getNodeName())) {
				final NodeList itemNodes = groupElementNode.getChildNodes();
				for (int itemIndex = 0; (verbose && itemIndex == 0 && itemNodes.getLength() > 0) || itemIndex < itemNodes.getLength(); ++itemIndex) {
					final Node itemNode = itemNodes.item(itemIndex);
					if (SelfTestParameter.strings[8].equals(itemNode.getNodeName())) {
						final NodeList entries = itemNode.getChildNodes();
						// The entry gets the strings[5] attribute and the item's children; the
						// attribute must be present, since getNamedItem returns null when it is
						// missing.
						final SelfTestEntry entry = new SelfTestEntry(itemNode.getAttributes().getNamedItem(SelfTestParameter.strings[5]).getNodeValue(), entries);
						this.getItems().add(entry);
					}
				}
			}
		}
	}

	static {
		// Runs once at class load, XORing target by position modulo 5 on each pass. chunk starts
		// at 9, so cases 9 to 13 fill tag slots 0, 3, 2, 1 and 4; case 13 sets chunk to -1, the
		// default branch writes strings slot 0, and cases 0 to 8 write slots 1 to 9, the last
		// leaving the loop.
		final String[] decodedStrings = new String[10];
		final String[] decodedTags = new String[5];
		int chunk = 9;
		String target = "";
		int i = 0;
		decode:
		while (true) {
			final char[] chars = target.toCharArray();
			int offset = 0;
			// each character is XORed with a repeating five-value key
			while (offset < chars.length) {
				chars[offset] ^= (char) switch (offset % 5) {
					case 0 -> 66;
					case 1 -> 84;
					case 2 -> 121;
					case 3 -> 103;
					default -> 50;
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
					target = "";
					chunk = 7;
					i = 8;
				}
				case 7 -> {
					decodedStrings[i] = decodedString;
					target = "";
					chunk = 8;
					i = 9;
				}
				case 8 -> {
					decodedStrings[i] = decodedString;
					break decode;
				}
				case 9 -> {
					decodedTags[0] = decodedString;
					target = "";
					chunk = 10;
				}
				case 10 -> {
					decodedTags[3] = decodedString;
					target = "";
					chunk = 11;
				}
				case 11 -> {
					decodedTags[2] = decodedString;
					target = "";
					chunk = 12;
				}
				case 12 -> {
					decodedTags[1] = decodedString;
					target = "";
					chunk = 13;
				}
				case 13 -> {
					decodedTags[4] = decodedString;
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
		// Fields take tag slots by index, so the fill order above decides which decoded text each
		// field gets.
		keyTag = decodedTags[0];
		valueTag = decodedTags[1];
		unitTag = decodedTags[2];
		itemTag = decodedTags[3];
		parameterTag = decodedTags[4];
		strings = decodedStrings;
	}
}
