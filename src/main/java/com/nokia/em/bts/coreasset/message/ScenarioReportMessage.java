/*
 * Builds one CabinetEntry per tagNames[0] child, reading id, name, type and value from its nested
 * fields, and keeps the entries in document order.
 */
package com.nokia.em.bts.coreasset.message;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetEntry;
import com.nokia.em.bts.coreasset.scenario.cabinettests.CabinetRecord;
import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * The records (id, name, type, value) that a cabinet test reports.
 */
public class ScenarioReportMessage extends BaseMessage {
	private final List<CabinetRecord> records = new ArrayList<CabinetRecord>();

	public ScenarioReportMessage(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (tagNames[0].equals(children.item(i).getNodeName())) {
				// Defaults are reset for each record, so a field missing from one record is empty,
				// or -1 for type, rather than carried over from the previous record.
				String recordId = "";
				String name = "";
				String value = "";
				int type = -1;
				NodeList fields = children.item(i).getChildNodes();
				for (int j = 0; j < fields.getLength(); j++) {
					Node field = fields.item(j);
					if (tagNames[1].equals(field.getNodeName())) {
						recordId = field.getTextContent().trim();
					} else if (tagNames[2].equals(field.getNodeName())) {
						name = field.getTextContent().trim();
					} else if (tagNames[3].equals(field.getNodeName())) {
						// A non-numeric type throws NumberFormatException and aborts the whole
						// message, not just this record.
						type = Integer.parseInt(field.getTextContent().trim());
					} else if (tagNames[4].equals(field.getNodeName())) {
						value = field.getTextContent().trim();
					}
				}
				// The constructor takes value before type, which differs from the order in which
				// the fields are read.
				records.add(new CabinetEntry(recordId, name, value, type));
			}
		}
	}

	public List<CabinetRecord> getRecords() {
		return records;
	}

	/** Element names (hidden). */
	private static final String[] tagNames = { "", "", "", "", "" };
}
