/*
 * Holds backhaul provisioning values keyed by BackhaulParam, filled either by walking the child
 * elements of a DOM node or by copying an existing map. Parsing matches each child's node name
 * against the node names of the enum constants. The server-list parameter is flattened from nested
 * elements into one string, and formatServerList expands a stored list back into nested tags. The
 * getters and both serializers read through getParameterValue, so absent entries appear as empty
 * strings. Serialization follows enum declaration order, and equality and hashing depend only on
 * the stored map.
 */
package com.nokia.em.bts.coreasset.scenario.acnonopbackhaulparams;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class wraps all provisioning parameters.
 */
public class BackhaulParameters {
	/**
	 * Values keyed by parameter; equals and hashCode look at nothing else.
	 */
	private Map<BackhaulParam, String> parameters;
	public static int flag;
	public static final String SPACE = " ";
	public static final String SEPARATOR_ONE = "";
	public static final String SEPARATOR_TWO = "";
	public static final String SEPARATOR_THREE = "";
	public static final String EMPTY_ONE = "";
	public static final String EMPTY_TWO = "";
	public static final String EMPTY_THREE = "";
	public static final String SEPARATOR_FOUR = "";
	private Logger logger;

    /**
     * Constructor for BackhaulParameters. Used when parsing the parameters from a node.
     * 
     * @param node
     *            The node containing the parameter data
     */
    public BackhaulParameters(Node node) {
        logger = Logger.getLogger(getClass());
        this.parameters = new HashMap<BackhaulParam, String>();
        parseChildNodes(node);
    }

	/**
	 * Copies the entries into a fresh map, so later changes to the caller's map do not reach this
	 * object.
	 */
	public BackhaulParameters(Map<BackhaulParam, String> parameters) {
		this.parameters = new HashMap<BackhaulParam, String>();
		this.parameters.putAll(parameters);
	}

    /**
     * Parses the child nodes of the main node containing the backhaul parameters.
     * 
     * @param node
     *            The node containing the information
     * 
     */
    private void parseChildNodes(Node node) {
        // Only direct children are visited, so nested elements are read only for the server list,
        // inside parseServerList.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);
            parseNode(child);
        }
    }

    /**
     * Parse a node into the Map. When the node is the NE3S PnP server list node, further parsing is needed.
     * 
     * @param node
     *            The node to be parsed
     */
    private void parseNode(Node node) {
        String nodeName = node.getNodeName();
        for (BackhaulParam key : BackhaulParam.values()) {
            // The first enum constant whose node name matches is used. A node with no first child,
            // such as an empty element or a text node, is never stored.
            if (nodeName.equals(key.getNodeName()) && node.getFirstChild() != null) {
                String value = null;

                if (BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName().equals(nodeName)) {
                    value = parseServerList(node);
                } else {
                    // Only the first child's text content is taken, so any later children of the
                    // element are ignored.
                    value = node.getFirstChild().getTextContent();
                }
                // A repeated element overwrites the value stored for an earlier element with the
                // same name.
                parameters.put(key, value);
                return;
            }
        }

        // Nodes that match no parameter or have no first child, including whitespace text between
        // elements, are only logged at debug level.
        logger.debug("" + nodeName);
    }

    /**
     * Builds one string from the matching entry children, appending each entry's network name and
     * address in turn; parseNode stores the result as the server-list value.
     */
    private String parseServerList(Node node) {
        StringBuilder output = new StringBuilder();
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            String parameterName = "";

            // Children whose name differs from the expected entry name are skipped.
            if (!parameterName.equals(children.item(i).getNodeName())) {
                continue;
            }

            final NodeList networkServerChildren = children.item(i).getChildNodes();
            // Both fields default to a single space, so an entry that lacks either child still
            // contributes a placeholder.
            String networkName = " ";
            String ipAddress = " ";
            for (int j = 0; j < networkServerChildren.getLength(); j++) {
                final Node child = networkServerChildren.item(j);
                String networkNameParm = "";
                String addressParm = "";

                if (networkNameParm.equals(child.getNodeName())) {
                    // The emptiness check runs before trim, so whitespace-only text is accepted
                    // and becomes an empty string; for example "  " is stored as "".
                    if (!child.getTextContent().isEmpty()) {
                        networkName = child.getTextContent().trim();
                    }
                    continue;
                }
                if (addressParm.equals(child.getNodeName())) {
                    if (!child.getTextContent().isEmpty()) {
                        ipAddress = child.getTextContent().trim();
                    }
                }
            }
			output.append("" + networkName);
			output.append("" + ipAddress);
			output.append("");
        }

        // With no matching entries the method returns an empty string.
        return output.length() > 0 ? output.toString().substring(0, output.toString().lastIndexOf("")) : "";
    }

	/**
	 * Maps a missing or null entry to an empty string, so the getters and both serializers never
	 * see null.
	 */
	private String getParameterValue(BackhaulParam key) {
		String value = parameters.get(key);
		return (value == null) ? "" : value;
	}

	/**
	 * Each getter below returns the stored value for one parameter, or an empty string when it was
	 * never set.
	 */
	public String getMplaneIpAddressPreference() {
		return getParameterValue(BackhaulParam.MPLANE_IP_ADDRESS_PERFERENCE);
	}

	public String getPrimaryIomsIpAddress() {
		return getParameterValue(BackhaulParam.PRIMARY_IOMS_IP_ADDRESS);
	}

	public String getPrimaryIomsFqdn() {
		return getParameterValue(BackhaulParam.PRIMARY_IOMS_FQDN);
	}

	public String getSecondaryIomsIpAddress() {
		return getParameterValue(BackhaulParam.SECONDARY_IOMS_IP_ADDRESS);
	}

	public String getSecondaryIomsFqdn() {
		return getParameterValue(BackhaulParam.SECONDARY_IOMS_FQDN);
	}

	public String getPrimaryInitSeGwIpAddress() {
		return getParameterValue(BackhaulParam.PRIMARY_INITSEGW_IP_ADDRESS);
	}

	public String getPrimaryInitSeGwFqdn() {
		return getParameterValue(BackhaulParam.PRIMARY_INITSEGW_FQDN);
	}

	public String getSecondaryInitSeGwIpAddress() {
		return getParameterValue(BackhaulParam.SECONDARY_INITSEGW_IP_ADDRESS);
	}

	public String getSecondaryInitSeGwFqdn() {
		return getParameterValue(BackhaulParam.SECONDARY_INITSEGW_FQDN);
	}

	public String getPrimarySrvSeGwIpAddress() {
		return getParameterValue(BackhaulParam.PRIMARY_SRVSEGW_IP_ADDRESS);
	}

	public String getPrimarySrvSeGwFqdn() {
		return getParameterValue(BackhaulParam.PRIMARY_SRVSEGW_FQDN);
	}

	public String getSecondarySrvSeGwIpAddress() {
		return getParameterValue(BackhaulParam.SECONDARY_SRVSEGW_IP_ADDRESS);
	}

	public String getSecondarySrvSeGwFqdn() {
		return getParameterValue(BackhaulParam.SECONDARY_SRVSEGW_FQDN);
	}

	public String getCmpServerIpAddress() {
		return getParameterValue(BackhaulParam.CMP_SERVER_IP_ADDRESS);
	}

	public String getCmpServerFqdn() {
		return getParameterValue(BackhaulParam.CMP_SERVER_FQDN);
	}

	public String getCmpServerPort() {
		return getParameterValue(BackhaulParam.CMP_SERVER_PORT);
	}

	public String getCmpDirectory() {
		return getParameterValue(BackhaulParam.CMP_DIRECTORY);
	}

	public String getCaSubjectName() {
		return getParameterValue(BackhaulParam.CA_SUBJECT_NAME);
	}

	public String getNumberOfAlternativeBts() {
		return getParameterValue(BackhaulParam.NUMBER_OF_ALTERNATIVE_BTS);
	}

	public String getDomainOfAlternativeBts() {
		return getParameterValue(BackhaulParam.DOMAIN_OF_ALTERNATIVE_BTS);
	}

	public String getPeerIkeIdVerificationMode() {
		return getParameterValue(BackhaulParam.PEER_IKEID_VERIFICATION_MODE);
	}

	public String getIkePrimaryInitSeGw() {
		return getParameterValue(BackhaulParam.IKE_PRIMARY_INIT_SE_GW);
	}

	public String getIkeSecondaryInitSeGw() {
		return getParameterValue(BackhaulParam.IKE_SECONDARY_INIT_SE_GW);
	}

	public String getIkePrimaryServingSeGw() {
		return getParameterValue(BackhaulParam.IKE_PRIMARY_SERVING_SE_GW);
	}

	public String getIkeSecondaryServingSeGw() {
		return getParameterValue(BackhaulParam.IKE_SECONDARY_SERVING_SE_GW);
	}

	public String getNe3sPnpServerList() {
		return getParameterValue(BackhaulParam.NE3S_PNP_SERVER_LIST);
	}

	/**
	 * Emits one tagged element per parameter in enum declaration order. Unset parameters still
	 * appear with empty content, except MPLANE_IP_ADDRESS_PERFERENCE, which is left out when
	 * empty.
	 */
	public String toConfigString() {
		StringBuilder result = new StringBuilder();
		for (BackhaulParam param : BackhaulParam.values()) {
			String value = getParameterValue(param);

			if (param.equals(BackhaulParam.MPLANE_IP_ADDRESS_PERFERENCE)
					&& value.isEmpty()) {
				continue;
			}

			// A non-empty server list is expanded into nested elements by formatServerList; an
			// empty one falls through and is written as a plain empty element.
			if (param.equals(BackhaulParam.NE3S_PNP_SERVER_LIST)
					&& !value.isEmpty()) {
				result.append(formatServerList(value));
				continue;
			}

			result.append(
					EMPTY_ONE + param.getNodeName() + EMPTY_TWO)
					.append(value).append(
					SEPARATOR_THREE + param.getNodeName() + EMPTY_THREE);
		}

		return result.toString();
	}

	/**
	 * Splits the flattened list into entries, each entry into elements and each element into a
	 * pair. It writes pairs[0] as the tag name and the trimmed pairs[1] as its content, all inside
	 * an outer element named after NE3S_PNP_SERVER_LIST.
	 */
	private String formatServerList(String list) {
		StringBuilder result = new StringBuilder();

		result.append(EMPTY_ONE + BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName() + EMPTY_TWO);
		String[] tokens = list.split("");
		for (String token : tokens) {
			result.append("");
			for (String element : token.split("")) {
				String[] pairs = element.split("");
				result.append(EMPTY_ONE + pairs[0] + EMPTY_TWO);
				result.append(pairs[1].trim());
				result.append(SEPARATOR_THREE + pairs[0] + EMPTY_THREE);
			}
			result.append("");
		}

		result.append(SEPARATOR_ONE + BackhaulParam.NE3S_PNP_SERVER_LIST.getNodeName() + EMPTY_TWO);

		return result.toString();
	}

	/**
	 * Unlike toConfigString, writes every parameter, empty ones included, and writes the server
	 * list as its stored text. Each element is closed with SEPARATOR_TWO rather than EMPTY_THREE.
	 */
	public String toXmlString() {
		StringBuilder result = new StringBuilder();
		for (BackhaulParam param : BackhaulParam.values()) {
			String value = getParameterValue(param);

			result.append(
					EMPTY_ONE + param.getNodeName() + EMPTY_TWO)
					.append(value).append(
					SEPARATOR_THREE + param.getNodeName() + SEPARATOR_TWO);
		}

		return result.toString();
	}

	/**
	 * Two instances are equal when their maps hold the same keys and values, whichever constructor
	 * built them.
	 */
	@Override
	public boolean equals(Object other) {

		if (other == this) {
			return true;
		}

		if (!(other instanceof BackhaulParameters)) {
			return false;
		}

		BackhaulParameters that = (BackhaulParameters) other;
		return this.parameters.equals(that.parameters);
	}

	@Override
	public int hashCode() {
		int result = 1;
		// For a map whose hash is 10 the result is 541 * 1 + 10 = 551, so equal maps give equal
		// hashes, as equals requires.
		result = 541 * result + (parameters == null ? 0 : parameters.hashCode());
		return result;
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it alter this object's
	 * values, equality and hash.
	 */
	public Map<BackhaulParam, String> getParameters() {
		return parameters;
	}
}
