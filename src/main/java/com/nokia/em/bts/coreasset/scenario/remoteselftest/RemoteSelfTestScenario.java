/*
 * Fits the self test options into the generic request scenario. createRequest turns the options'
 * test nodes into an XML string through SelfTestScenario. It wraps that string in a
 * RemoteSelfTestMessage under the scenario id it is given. The success and error hooks forward
 * straight to the options object, which also serves as the listener of the run.
 */
package com.nokia.em.bts.coreasset.scenario.remoteselftest;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Runs the self tests that the options describe: sends them to the BTS as a {@link SelfTestScenario} in XML
 * and reports whether the BTS accepted them.
 */
public class RemoteSelfTestScenario extends RequestScenario {

    private final RemoteSelfTestOptions options;

    public RemoteSelfTestScenario(BtsConnection connection, RemoteSelfTestOptions options) {
        super(connection);
        this.options = options;
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        return new RemoteSelfTestMessage(scenarioId, new SelfTestScenario(options.getTests()).toXml());
    }

    @Override
    protected void reportSuccess(BtsMessage reply) {
        options.reportDone();
    }

    @Override
    protected void reportError(int errorCode) {
        options.reportError(errorCode);
    }
}
