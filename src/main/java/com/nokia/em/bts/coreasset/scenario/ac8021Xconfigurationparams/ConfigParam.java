/*
 * Lists the 802.1X parameters in the order they are sent, and each parameter's XML node name is
 * its own constant name.
 */
package com.nokia.em.bts.coreasset.scenario.ac8021Xconfigurationparams;

/**
 * The 802.1X configuration parameters, in the order they are sent to the BTS.
 */
public enum ConfigParam {
	PORT_NETWORK_ACCESS_CLIENT_ENABLED,
	PORT_NETWORK_ACCESS_SECURITY_CLIENT_STATUS,
	PORT_NETWORK_ACCESS_SECURITY_DESTINATION_GROUP,
	PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER;

	public static int controlCounter;

	/** @return the name of the XML node that holds the parameter */
	public String getNodeName() {
		// For example, PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER gives a node named exactly
		// PORT_NETWORK_ACCESS_CLIENT_EAP_GUARD_TIMER.
		return name();
	}
}
