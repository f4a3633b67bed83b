/*
 * Holds the self test XML as a string; getText returns it unchanged, so the message text is
 * exactly the string given to the constructor.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request to run the self tests of a self test scenario, given as XML.
 */
class RemoteSelfTestMessage extends BtsMessage {
    private final String tests;

    RemoteSelfTestMessage(int scenarioId, String tests) {
        super(scenarioId);
        this.tests = tests;
    }

    @Override
    protected String getText() {
        return tests;
    }
}
