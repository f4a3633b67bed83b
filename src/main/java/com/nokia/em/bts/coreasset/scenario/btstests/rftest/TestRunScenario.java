package com.nokia.em.bts.coreasset.scenario.btstests.rftest;

import com.nokia.em.bts.coreasset.CoreAssetHelper;
import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.message.FaultMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.Collections;
import java.util.List;

/**
 * Runs RF test cases on the BTS and reports whether the BTS accepted the run.
 */
public class TestRunScenario implements Scenario {

    BtsConnection connection;

    TestSettings settings;

    TestSettings.Mode mode;

    List<TestCase> testCases;

    int scenarioId;

    public TestRunScenario(BtsConnection connection, TestSettings settings, TestSettings.Mode mode,
            List<TestCase> testCases) {
        this.connection = connection;
        this.settings = settings;
        this.mode = mode;
        this.testCases = testCases;
    }

    public TestRunScenario(BtsConnection connection, TestSettings settings, TestSettings.Mode mode,
            TestCase testCase) {
        this(connection, settings, mode, Collections.singletonList(testCase));
    }

    /**
     * Runs the test cases in the background.
     */
    @Override
    public void start() {
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return execute();
            }
        }.start();
    }

    /**
     * Stops waiting for the BTS's answer.
     * @return always true
     */
    @Override
    public boolean stop() {
        connection.interruptScenario(scenarioId);
        return true;
    }

    final boolean execute() {
        if (CoreAssetHelper.isOfflineMode()) {
            settings.failed(85);
            return false;
        }
        scenarioId = connection.createScenario();
        connection.sendToBTS(new TestRunRequest(scenarioId, mode, ScenarioFormatter.formatCases(testCases)));
        BtsMessage reply = connection.receiveFromBTS(scenarioId, 60000L);
        connection.deleteScenario(scenarioId);
        if (reply instanceof FaultMessage) {
            FaultMessage fault = (FaultMessage) reply;
            if (fault.isSuccessful()) {
                settings.succeeded();
                return true;
            }
            settings.failed(fault.getErrorCode());
        } else if (reply instanceof ErrorMessage) {
            settings.failed(68);
        } else if (reply == null) {
            settings.failed(87);
        } else {
            settings.failed(28);
        }
        return false;
    }
}
