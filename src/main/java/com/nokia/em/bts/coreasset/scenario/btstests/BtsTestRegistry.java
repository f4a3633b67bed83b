/*
 * Process-wide singleton holding three separate HashMaps keyed by integer id: task records, the
 * Cancellable scenarios running them, and last result codes. All methods synchronize on the one
 * instance. The maps are not linked, so registering a task adds no scenario or result for it.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the BTS tests running on the BTS: their task records by task id, the scenarios that
 * run them and the last result code each reported.
 */
public final class BtsTestRegistry {

    /**
     * Switch of the request scenarios' result handling; off by default.
     */
    static boolean fallThrough = false;

    /**
     * Built eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final BtsTestRegistry INSTANCE = new BtsTestRegistry();

    private final Map<Integer, BtsScenarioTask> tasks = new HashMap<Integer, BtsScenarioTask>();

    private final Map<Integer, Cancellable> scenarios = new HashMap<Integer, Cancellable>();

    private final Map<Integer, Integer> results = new HashMap<Integer, Integer>();

    private BtsTestRegistry() {
    }

    /**
     * @return the registry
     */
    public static BtsTestRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a running test.
     * @param task the test's record
     */
    public synchronized void register(BtsScenarioTask task) {
        // An id already present is replaced; this holds for all three maps.
        tasks.put(task.getTaskId(), task);
    }

    /**
     * Registers the scenario that runs a test.
     * @param scenario the scenario
     * @param id the test's scenario id
     */
    public synchronized void register(Cancellable scenario, int id) {
        scenarios.put(id, scenario);
    }

    /**
     * Records the last result code of a test.
     * @param id the test's scenario id
     * @param code result code
     */
    public synchronized void updateStatus(int id, int code) {
        results.put(id, code);
    }

    /**
     * Removes a test.
     * @param id the test's task id
     */
    public synchronized void unregister(int id) {
        tasks.remove(id);
        scenarios.remove(id);
        // Ids absent from a map are ignored, so repeating this call does nothing.
        results.remove(id);
    }

    /**
     * Finds a running test.
     * @param btsId BTS id
     * @param name name of the test
     * @return the test's record, null if none
     */
    public synchronized BtsScenarioTask lookup(int btsId, String name) {
        // Linear scan; when several tasks match, the result depends on HashMap order. Task names
        // must not be null, since equals is called on them.
        for (BtsScenarioTask task : tasks.values()) {
            if (task.getBtsId() == btsId && task.getName().equals(name)) {
                return task;
            }
        }
        return null;
    }
}
