/*
 * Immutable record of a test task; BtsTestRegistry files it under its task id and finds it by its
 * name and BTS id.
 */
package com.nokia.em.bts.coreasset.scenario.btstests;

/**
 * A test task of a BTS scenario: its name, its number (a count or the scenario id), whether it is
 * enabled and the BTS it runs on.
 */
public class BtsScenarioTask {
	private final String name;
	private final int taskId;
	private final boolean enabled;
	private final int btsId;

	public BtsScenarioTask(String name, int taskId, boolean enabled) {
		// Without a BTS id the task gets 0, so BtsTestRegistry.lookup finds it only under BTS id
		// 0.
		this(name, taskId, enabled, 0);
	}

	public BtsScenarioTask(String name, int taskId, boolean enabled, int btsId) {
		this.name = name;
		this.taskId = taskId;
		this.enabled = enabled;
		this.btsId = btsId;
	}

	public int getTaskId() {
		return taskId;
	}

	public String getName() {
		return name;
	}

	public int getBtsId() {
		return btsId;
	}
}
