/*
 * Turns a feature bit string into a toggle request for the BTS. The base scenario keeps the bits
 * as its request data, together with the target. createRequest packs that stored data and the
 * scenario id into a LicenceToggleMessage.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/**
 * A {@link LicenceScenario} that switches licence features of the BTS on or off; the BTS answers with its licences.
 */
public class LicenceToggleScenario extends LicenceScenario {

	public LicenceToggleScenario(final BtsConnection connection, final ScenarioCallback callback, final String bits,
			final NodeType target) {
		// The bit string travels to the base class as its request data, and the fourth argument is
		// always -1 for toggling.
		super(connection, callback, bits, -1L, target);
	}

	@Override
	BtsMessage createRequest() {
		return new LicenceToggleMessage(this.scenarioId, this.requestData, this.target);
	}
}
