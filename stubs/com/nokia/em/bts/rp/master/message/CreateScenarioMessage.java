// Stand-in for the base-station framework's CreateScenarioMessage (request): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * Asks a node of the base station to create a scenario.
 */
public class CreateScenarioMessage extends BtsMessage {

    private final NodeType target;

    public CreateScenarioMessage(int id, NodeType target) {
        super(id);
        this.target = target;
    }
}
