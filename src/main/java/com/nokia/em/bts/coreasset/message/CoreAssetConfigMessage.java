/*
 * Builds a hardware configuration from the child nodes of a DOM header. A static block fills a
 * table of twelve node names once, when the class loads. The constructor marks a fresh HwConfig as
 * ACTIVE, then walks the header's children. A child whose name matches a table entry has its first
 * child's trimmed value stored in the slot with the same index. getHwConfig exposes that one
 * instance.
 */
package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.coreasset.scenario.hwmanagement.HwConfig;
import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CoreAssetConfigMessage extends BaseMessage {

	/**
	 * Filled only by the constructor; getHwConfig returns this same object, so changes made by
	 * callers show up here.
	 */
	private HwConfig hwConfig = new HwConfig();

	/**
	 * Index n selects the setter the constructor calls: nodeNames[7] feeds setSlot7, nodeNames[0]
	 * feeds setSlot0, and so on.
	 */
	private static final String[] nodeNames;
	
	static {
		String[] strings = new String[12];
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };

		// Each entry is decoded by XOR-ing its characters with a repeating five-value mask
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				// The mask cycles with the position modulo 5, so position 6 uses the case-1 value
				// and position 10 the case-0 value.
				switch (k % 5) {
				case 0:
					mask = 76;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 55;
					break;
				default:
					mask = 54;
					break;
				}
				chars[k] = (char) (chars[k] ^ mask);
			}
			strings[index] = new String(chars).intern();
		}
		nodeNames = strings;
	}

	public CoreAssetConfigMessage(int transactionId, Node header) throws Exception {
		super(transactionId);
		// Read once, so the whole parse uses a single flag value.
		boolean isenable = AssetFlags.enabled;

		hwConfig.setState(HwConfig.HwState.ACTIVE);

		// When the flag is set, the bound check is skipped on the first pass and
		// a matched node does not end the handling of the current child
		boolean skipBoundCheck = isenable;
		// The length is read again on each pass rather than cached.
		NodeList contents = header.getChildNodes();
		for (int i = 0; ; i++) {
			if (!skipBoundCheck) {
				if (i >= contents.getLength()) {
					break;
				}
			}
			skipBoundCheck = false;

			// Only children that have a first child are examined; any other child is passed over.
			Node content = contents.item(i).getFirstChild();

			if (content != null) {
				
				try {
					if (contents.item(i).getNodeName().equals(nodeNames[7])) {
						hwConfig.setSlot7(content.getNodeValue().trim());
						// With the flag clear, a match moves straight to the next child; with it
						// set, the remaining name tests still run for this child.
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[11])) {
						hwConfig.setSlot11(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[4])) {
						hwConfig.setSlot4(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[1])) {
						hwConfig.setSlot1(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[9])) {
						hwConfig.setSlot9(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[6])) {
						hwConfig.setSlot6(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[3])) {
						hwConfig.setSlot3(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[5])) {
						hwConfig.setSlot5(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[0])) {
						hwConfig.setSlot0(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[2])) {
						hwConfig.setSlot2(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[10])) {
						hwConfig.setSlot10(content.getNodeValue().trim());
						if (!isenable) continue;
					}

					if (contents.item(i).getNodeName().equals(nodeNames[8])) {
						// This is the last test, so the loop body ends here whether or not it
						// matches.
						hwConfig.setSlot8(content.getNodeValue().trim());
					}
				} catch (Exception exception) {
					// Rethrown unchanged, so the constructor fails and no message is built.
					throw exception;
				}
			}
		}

	}

	public HwConfig getHwConfig() {
		return hwConfig;
	}
}
