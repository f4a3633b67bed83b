/*
 * Holds string values keyed by ConfigParam and turns them into text. Values come either from the
 * children of a DOM node, whose element names are matched against each ConfigParam's node name, or
 * from a copy of an existing map. The two text builders walk ConfigParam.values() in declaration
 * order and write every entry, with an empty value for unset ones. Loop behaviour depends on the
 * shared static ConfigParam.controlCounter, which OneShotScenario can raise.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigParamSet {

	//Map with ConfigParam values keys and String representation of values 
	private Map<ConfigParam,String> params;
	
	private Logger logger;
	
	/**
	 * Returns the live internal map rather than a copy, so changes made by a caller alter this set
	 * and what toXml writes.
	 */
	public Map<ConfigParam, String> getParams() {
		return params;
	}
	
	/**
	 * Only this constructor sets the logger, and only the parsing path uses it.
	 */
	public ConfigParamSet(Node node) {
		logger = Logger.getLogger(getClass());
		params = new HashMap<ConfigParam, String>();
		parseChildren(node);
	}
	
	/**
	 * Copies the entries into a new HashMap, so later changes to the caller's map do not reach
	 * this set; the ConfigParam keys and String values themselves are shared.
	 */
	public ConfigParamSet(Map<ConfigParam,String> params) {
		this.params = new HashMap<ConfigParam, String>();
		this.params.putAll(params);
	}
	
	private void parseChildren(Node node) {
		int control = ConfigParam.controlCounter;
		NodeList children = node.getChildNodes();
		// a non-zero control counter skips the first bound check
		boolean skipBoundCheck = control != 0;
		for(int i = 0; skipBoundCheck || i < children.getLength(); i++) {
			skipBoundCheck = false;
			parseChild(children.item(i));
		}		
	}
	
	/**
	 * Stores the text of the node's first child under the first ConfigParam whose node name equals
	 * the node's name, then returns. A matching node with no child does not stop the search, so it
	 * falls through to the debug log like an unknown name. If two children have the same name,
	 * both match and the later one overwrites the earlier value in the map.
	 */
	private void parseChild(Node node) {
		int control = ConfigParam.controlCounter;
		String nodeName = node.getNodeName();
		ConfigParam[] values = ConfigParam.values();
		boolean skipBoundCheck = control != 0;
		for(int i = 0; skipBoundCheck || i < values.length; i++) {
			skipBoundCheck = false;
			ConfigParam param = values[i];
			if(nodeName.equals(param.getNodeName())) {
				if(node.getFirstChild()!=null){
					String value = node.getFirstChild().getTextContent();
					params.put(param, value);
					return;					
				}
			}
		}
		// Reached when no ConfigParam took the node; DOM text and comment nodes also arrive here
		// unless some ConfigParam's node name is #text or #comment.
		logger.debug(STRINGS[0] + nodeName);
	}
	
	private static final String[] STRINGS = {
		decode(""), decode(""), decode("")
	};

	// Restores a string stored XOR-encoded with a five-character key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with the position: index 7 gives 7 % 5 = 2 and so is XORed with 71.
			// XORing twice with the same key gives back the input, so this one method both encodes
			// and decodes.
			switch(i % 5) {
				case 0:
					key = 99;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 126;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the shared canonical instance for equal strings.
		return new String(chars).intern();
	}
	
	/**
	 * Writes, for each ConfigParam in declaration order, its node name, its value from getValue,
	 * then STRINGS[2] followed by the node name again; unset entries still appear, with nothing
	 * between the names.
	 */
	public String toXml () {
		int control = ConfigParam.controlCounter;
		StringBuilder result = new StringBuilder ();
		ConfigParam[] values = ConfigParam.values();
		boolean skipBoundCheck = control != 0;
		for(int i = 0; skipBoundCheck || i < values.length; i++) {
			skipBoundCheck = false;
			ConfigParam param = values[i];
			String value = getValue(param);
			result.append("" + param.getNodeName() + "");
			result.append(value);
			result.append(STRINGS[2] + param.getNodeName() + "");
		}
		return result.toString();
	}
	
	public String toXmlWithoutSecurityStatus () {
		int control = ConfigParam.controlCounter;
		StringBuilder result = new StringBuilder ();
		ConfigParam[] values = ConfigParam.values();
		boolean skipBoundCheck = control != 0;
		for(int i = 0; skipBoundCheck || i < values.length; i++) {
			skipBoundCheck = false;
			ConfigParam param = values[i];
			// With controlCounter at zero the security client status entry is left out; any other
			// counter value writes it like the rest. The closing piece here uses STRINGS[1], where
			// toXml uses STRINGS[2].
			if(!ConfigParam.PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS.equals(param)||control != 0){
				String value = getValue(param);
				result.append("" + param.getNodeName() + "");
				result.append(value);
				result.append(STRINGS[1] + param.getNodeName() + "");
			}
		}
		return result.toString();
	}

	/**
	 * Maps a missing or null-valued entry to an empty string, so the getters and text builders
	 * never return or write null.
	 */
	private String getValue(ConfigParam param) {
		String value = params.get(param);
		if(value==null){
			value=""; // Node with no value
		}
		return value;
	}
	
	/**
	 * These four getters read single entries through getValue, so each returns an empty string
	 * when that parameter was not received.
	 */
	public String getClientEnabled(){
		return getValue(ConfigParam.PORT_NETWORK_ACCESS_CLIENT_ENABLED);
	}
	
	public String getSecurityClientStatus(){
		return getValue(ConfigParam.PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS);
	}
	
	public String getSecurityDestinationGroup(){
		return getValue(ConfigParam.PORT_NETWORK_ACCESS_SECURITY_DESTINATION_GROUP);
	}
	
	public String getEapGuardTimer(){
		return getValue(ConfigParam.PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER);
	}
}
