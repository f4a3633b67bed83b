/*
 * BTS message for an RF test run: the scenario id goes to the base message, while the mode and the
 * formatted test case text are kept in package-private final fields.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Request of an RF test run: the mode and the test cases formatted by {@link ScenarioFormatter}.
 */
public class TestRunRequest extends BtsMessage {

    final TestSettings.Mode mode;

    final String testCases;

    public TestRunRequest(int scenarioId, TestSettings.Mode mode, String testCases) {
        super(scenarioId);
        this.mode = mode;
        this.testCases = testCases;
    }
}
