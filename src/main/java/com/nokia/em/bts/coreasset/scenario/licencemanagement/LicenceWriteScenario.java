/*
 * Turns a licence file name into a write request for the BTS. The base scenario keeps the file
 * name as its request data, together with the target. createRequest packs that stored data and the
 * scenario id into a LicenceWriteMessage.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;

/**
 * A {@link LicenceScenario} that writes a licence file to the BTS; the BTS answers with its licences.
 */
public class LicenceWriteScenario extends LicenceScenario {

	public LicenceWriteScenario(final BtsConnection connection, final ScenarioCallback callback, final String fileName,
			final NodeType target) {
		// The file name travels to the base class as its request data, and the fourth argument is
		// always -1 for writing.
		super(connection, callback, fileName, -1L, target);
	}

	@Override
	BtsMessage createRequest() {
		return new LicenceWriteMessage(this.scenarioId, this.requestData, this.target);
	}
}
