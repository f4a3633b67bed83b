/*
 * Parses a result report node by matching each direct child's name against five element names and
 * storing its trimmed text in the matching field.
 */
package com.nokia.em.bts.coreasset.message;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.nokia.em.bts.rp.master.message.BaseMessage;

/**
 * A result report of a BTS test: the request, the unit it went to, its result code, detail and data.
 */
public class ResultReport extends BaseMessage {
	/**
	 * Absent elements leave the defaults in place: -1 for the code and empty strings for the rest.
	 */
	private int resultCode = -1;
	private String detail = "";
	private String destinationUnit = "";
	private String resultData = "";
	private String requestName = "";

	public ResultReport(int id, Node node) throws Exception {
		super(id);
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Text is read and trimmed for every child, whether or not its name matches.
			String value = child.getTextContent().trim();
			if (tagNames[0].equals(child.getNodeName())) {
				// Non-numeric text makes parseInt throw NumberFormatException, which escapes the
				// constructor, so no report object is built.
				resultCode = Integer.parseInt(value);
			} else if (tagNames[1].equals(child.getNodeName())) {
				detail = value;
			} else if (tagNames[2].equals(child.getNodeName())) {
				destinationUnit = value;
			} else if (tagNames[3].equals(child.getNodeName())) {
				resultData = value;
			} else if (tagNames[4].equals(child.getNodeName())) {
				requestName = value;
			}
		}
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getDetail() {
		return detail;
	}

	public String getDestinationUnit() {
		return destinationUnit;
	}

	public String getResultData() {
		return resultData;
	}

	public String getRequestName() {
		return requestName;
	}

	/** Element names (hidden). */
	private static final String[] tagNames = { "", "", "", "", "" };
}
