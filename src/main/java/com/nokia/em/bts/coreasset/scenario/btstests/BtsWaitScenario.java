/*
 * Creates no BTS scenario of its own: the task id of the test already running is used as the
 * scenario id. Both the ScenarioTestRunner that start launches and the interrupt that stop sends
 * use that id.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;

/**
 * Attaches to a BTS test that already runs on the BTS and reports its progress, acknowledge, result
 * and file to the bridge. The messages are handled by a {@link ScenarioTestRunner}.
 */
public class BtsWaitScenario implements Scenario {

    BtsConnection connection;

    ScenarioBridge bridge;

    BtsScenarioTask task;

    BtsMessage.NodeType nodeType;

    public BtsWaitScenario(BtsConnection connection, ScenarioBridge bridge, BtsScenarioTask task,
            BtsMessage.NodeType nodeType) {
        this.connection = connection;
        this.bridge = bridge;
        this.task = task;
        this.nodeType = nodeType;
    }

    /**
     * Starts handling the messages of the running test; the test has no timeout of its own here.
     */
    @Override
    public void start() {
        // Each call creates and starts a new runner for the same task id.
        new ScenarioTestRunner(connection, bridge, task.getTaskId(), task.getName(), Integer.MAX_VALUE, 0).start();
    }

    /**
     * Stops waiting for the messages of the test.
     * @return always true
     */
    @Override
    public boolean stop() {
        // The task stays registered in BtsTestRegistry; nothing here unregisters it.
        connection.interruptScenario(task.getTaskId());
        return true;
    }
}
