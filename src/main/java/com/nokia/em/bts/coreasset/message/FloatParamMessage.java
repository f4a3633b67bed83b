package com.nokia.em.bts.coreasset.message;

import com.nokia.em.bts.rp.master.message.BaseMessage;
import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains message parameter of floating point type
 *  
 */
public class FloatParamMessage extends BaseMessage {
	private float value = 0.0f;

	/**
	 * Get a parameter value.
	 */
	public final float getValue() {
		return (value);
	}

	/**
	 * Used to build FloatParamMessage out of floating point value XML.
	 * 
	 * @param operationId - ID passed to the base message.
	 * @param floatParamNode - XML holds float parameter data.
	 * @throws Exception
	 */
	public FloatParamMessage(int operationId, Node floatParamNode) throws Exception {
		super(operationId);
		NodeList paramList = floatParamNode.getChildNodes();

		for (int i = 0; i < paramList.getLength(); i++) {
			Node currentNode = paramList.item(i);
			try {
				if (currentNode.hasChildNodes()) {
					if (currentNode.getNodeName().equalsIgnoreCase(xmlTags[1])) {
						parseValue(currentNode.getFirstChild().getNodeValue().trim());
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * Convert floating point string to float parameter.
	 * 
	 * @param valueString
	 */
	private void parseValue(String valueString) {
		try {
			value = Float.parseFloat(valueString);
		} catch (Exception e) {
			Logger.getLogger(getClass()).error(xmlTags[0] + valueString, e);
		}

	}

	private static final String labelFirst = "";
	private static final String[] xmlTags = new String[] {
	/* [0] */"",
	/* [1] */"" };

}
