// Stand-in for the base-station framework's message root: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * A message exchanged with the base station within one scenario.
 */
public class BtsMessage {

    /** The node of the base station a message is addressed to. */
    public enum NodeType { BTS, TRS }

    private final int scenarioId;

    public BtsMessage(int scenarioId) {
        this.scenarioId = scenarioId;
    }

    /** @return the id of the scenario the message belongs to */
    public int getScenarioId() {
        return scenarioId;
    }

    /** @return the body of the message as text, null when it has none */
    protected String getText() {
        return null;
    }
}
