/*
 * RF test run built on RequestScenario: the overridden hooks build the request from the scenario
 * id they are given and pass the outcome on. The request carries the mode and all test cases
 * formatted into one string. Success and failure go straight to the TestSettings given at
 * construction.
 */
package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import com.nokia.em.bts.coreasset.scenario.RequestScenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

import java.util.Collections;
import java.util.List;

/**
 * Runs RF test cases on the BTS and reports whether the BTS accepted the run.
 */
public class TestRunScenario extends RequestScenario {

    private final TestSettings settings;

    private final TestSettings.Mode mode;

    private final List<TestCase> testCases;

    public TestRunScenario(BtsConnection connection, TestSettings settings, TestSettings.Mode mode,
            List<TestCase> testCases) {
        super(connection);
        this.settings = settings;
        this.mode = mode;
        this.testCases = testCases;
    }

    public TestRunScenario(BtsConnection connection, TestSettings settings, TestSettings.Mode mode,
            TestCase testCase) {
        // Wraps the single case in an immutable one-element list, so both constructors follow the
        // same path.
        this(connection, settings, mode, Collections.singletonList(testCase));
    }

    @Override
    protected BtsMessage createRequest(int scenarioId) {
        // Formatting happens each time a request is built, from the list held at that moment.
        return new TestRunRequest(scenarioId, mode, ScenarioFormatter.formatCases(testCases));
    }

    @Override
    protected void reportSuccess(BtsMessage reply) {
        // The reply's content is not read; its arrival alone is passed on as success.
        settings.succeeded();
    }

    @Override
    protected void reportError(int errorCode) {
        settings.failed(errorCode);
    }
}
