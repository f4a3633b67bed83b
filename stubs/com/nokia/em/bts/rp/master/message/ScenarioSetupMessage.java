// Stand-in for the base-station framework's ScenarioSetupMessage (request): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * Asks a node of the base station to set up the named scenario.
 */
public class ScenarioSetupMessage extends BtsMessage {

    private final String scenarioName;
    private final NodeType target;

    public ScenarioSetupMessage(int id, String scenarioName, NodeType target) {
        super(id);
        this.scenarioName = scenarioName;
        this.target = target;
    }
}
