// Stand-in for the base-station framework's ScenarioStatusMessage (reply to a setup): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * The base station's status of a scenario being set up.
 */
public class ScenarioStatusMessage extends Message {

    private final boolean ready;

    public ScenarioStatusMessage(int id, boolean ready) {
        super(id);
        this.ready = ready;
    }

    /** @return true when the scenario is set up */
    public boolean isReady() {
        return ready;
    }
}
