// Stand-in for the base-station framework's BtsScenarioBase: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.connection;

/**
 * A scenario that sends its request again when the connection to the base station is established.
 */
public abstract class BtsScenarioBase {

    /** @return true when the request was sent */
    public abstract boolean sendRequest();

    /** Called by the connection when it is established. */
    public abstract void refresh();
}
