/*
 * Performs a LicenceScenario's licence exchange on a background thread and writes its result
 * straight into the owner's fields and listener. In offline mode it delegates to the owner's
 * loadLicenceFile. Otherwise it creates a scenario on the connection, sends the request, waits up
 * to RESPONSE_TIMEOUT for the reply and turns it into onLicences or an onFailure code. done
 * deletes the scenario and clears the owner's started flag so the owner can be started again.
 */
package com.nokia.em.bts.coreasset.scenario.licencemanagement;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.message.LicenceMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

class ScenarioTask extends BackgroundTask {
	final LicenceScenario owner;
	private static final String[] strings;

	ScenarioTask(final LicenceScenario owner) {
		this.owner = owner;
	}

	protected Object doInBackground() {
		// when set, a handled result also falls through to the generic failure
		final boolean fallThrough = LicenceScenario.toggleEnabled;
		if (CoreAssetHelper.isOfflineMode()) {
			this.owner.log.debug(strings[4]);
			this.owner.loadLicenceFile();
			return Boolean.valueOf(true);
		}

		try {
			// The id must be set before createRequest, which reads it, and before receiveFromBTS
			// uses it to wait for the reply.
			this.owner.scenarioId = this.owner.connection
					.createScenario();
			final BtsMessage request = this.owner.createRequest();
			this.owner.connection.sendToBTS(request);
			final BtsMessage response = this.owner.connection
					.receiveFromBTS(this.owner.scenarioId,
							LicenceScenario.RESPONSE_TIMEOUT);
			// The scenario is deleted before the response is inspected, so every result path below
			// runs with it already removed. An exception in send or receive skips this deletion.
			this.owner.connection
					.deleteScenario(this.owner.scenarioId);
			if ((response instanceof LicenceMessage)) {
				final LicenceMessage licenceMessage = (LicenceMessage) response;
				final int result = licenceMessage.getLicenceType();
				// Mapping of the licence type: 36 is success; 77, 78 and 83 give failure codes 1,
				// 2 and 8; any other type is logged and gives 5. With fallThrough set, 77 reports
				// 1 and then also 5.
				if (result == 36) {
					final LicenceEntry[] entries = licenceMessage
							.getEntries();
					// licenceData is set before onLicences, so a listener that saves a snapshot
					// from the callback sees the new content.
					CoreAssetHelper.registerSavable(this.owner);
					this.owner.licenceData = licenceMessage.getContent();

					this.owner.listener.onLicences(entries);
					return Boolean.valueOf(true);
				}
				if (result == 77) {
					this.owner.listener.onFailure(1);
					if (!fallThrough) return Boolean.valueOf(false);
				}
				if (result == 78) {
					this.owner.listener.onFailure(2);
					if (!fallThrough) return Boolean.valueOf(false);
				}
				if (result == 83) {
					this.owner.listener.onFailure(8);
					if (!fallThrough) return Boolean.valueOf(false);
				}
				this.owner.log.debug(strings[0] + result);
				this.owner.listener.onFailure(5);

				return Boolean.valueOf(false);
			}

			// A null response or a message of another type also reports failure 5.
			this.owner.listener.onFailure(5);
			this.owner.log.debug(strings[2]
					+ (response == null ? null : response.getClass())
					+ strings[1]);

			return Boolean.valueOf(false);
		} catch (final Exception ex) {
			this.owner.log.error(strings[3], ex);
			this.owner.listener.onFailure(9);
			return Boolean.valueOf(false);
		}
	}

	@Override
	protected void done() {
		this.owner.connection.deleteScenario(this.owner.scenarioId);
		this.owner.started = false;
	}

	static {
		final String[] encoded = { "", "", "", "", "" };
		final String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			decoded[index] = decode(encoded[index]);
		}
		strings = decoded;
	}

	private static String decode(final String text) {
		final char[] chars = text.toCharArray();
		int index = 0;
		// each character is XORed with a key that repeats every five characters
		while (index < chars.length) {
			final int key;
			switch (index % 5) {
			case 0:
				key = 126;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 113;
				break;
			case 3:
				key = 16;
				break;
			default:
				key = 62;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
}
