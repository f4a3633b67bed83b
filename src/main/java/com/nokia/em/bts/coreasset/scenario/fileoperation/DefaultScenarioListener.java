/*
 * Listener whose every callback does nothing, so a scenario can keep reporting progress and file
 * outcomes without null checks. It holds no state, so one instance can serve any number of
 * scenarios.
 */
package com.nokia.em.bts.coreasset.scenario.fileoperation;

/**
 * Listener that ignores everything; takes the place of the caller's listener once
 * the scenario is stopped.
 */
class DefaultScenarioListener implements ScenarioListener {

    @Override
    public void reportProgress(int progress) {
    }

    @Override
    public void fileStarted(String filePath) {
    }

    @Override
    public void fileDone(String filePath) {
    }

    @Override
    public void fileFailed(String logicalName, String filePath) {
    }

    @Override
    public void fileFailedWithResult(String logicalName, String filePath, int resultCode) {
    }

    @Override
    public void transfersStarted() {
    }
}
