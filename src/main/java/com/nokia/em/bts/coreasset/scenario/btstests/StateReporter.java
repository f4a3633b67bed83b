/*
 * Keeps one process-wide record of a BTS test run for snapshot code to read: phase, test id,
 * collected result reports, the last completion acknowledge and a count of completed tests. Every
 * accessor is synchronized on the single instance, so threads that write and read see a consistent
 * state. Result reports are returned as a copy, which callers can iterate without holding the
 * lock.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.message.ResultReport;
import com.nokia.em.bts.coreasset.message.ScenarioAckStatusMessage;
import com.nokia.em.bts.coreasset.scenario.btstests.TestController.TestPhase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * State of the BTS test run, kept for the snapshot: test id, phase, result reports, the completion
 * acknowledge and the number of finished test executions.
 */
public final class StateReporter {

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static final StateReporter INSTANCE = new StateReporter();

    private final List<ResultReport> resultReports = new ArrayList<ResultReport>();

    private ScenarioAckStatusMessage acknowledge;

    private TestPhase phase = TestPhase.NOT_STARTED;

    private String testId = "";

    private int finishedExecutions;

    private StateReporter() {
    }

    /**
     * @return the state of the test run
     */
    public static StateReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the phase; a completed test counts as a finished execution.
     * @param phase the phase reached
     */
    public synchronized void setPhase(TestPhase phase) {
        this.phase = phase;
        // Every call with TESTING_COMPLETED counts, even when the phase already was that; two such
        // calls in a row raise the count by 2.
        if (phase == TestPhase.TESTING_COMPLETED) {
            finishedExecutions++;
        }
    }

    public synchronized TestPhase getPhase() {
        return phase;
    }

    /**
     * Keeps a result report of the BTS.
     * @param report the report
     */
    public synchronized void report(ResultReport report) {
        // Reports only accumulate; nothing in this class removes them.
        resultReports.add(report);
    }

    /**
     * Keeps the completion acknowledge of the BTS.
     * @param acknowledge the acknowledge
     */
    public synchronized void report(ScenarioAckStatusMessage acknowledge) {
        // Replaces any earlier acknowledge.
        this.acknowledge = acknowledge;
    }

    public synchronized Collection<ResultReport> getResultReports() {
        return new ArrayList<ResultReport>(resultReports);
    }

    public synchronized ScenarioAckStatusMessage getAcknowledge() {
        return acknowledge;
    }

    public synchronized void setTestId(String testId) {
        this.testId = testId;
    }

    public synchronized String getTestId() {
        return testId;
    }

    public synchronized int getFinishedExecutions() {
        return finishedExecutions;
    }
}
