// Stand-in for the base-station framework's MasterMessage: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * A received message of the framework's own kind.
 */
public class MasterMessage extends Message {

    public MasterMessage(int id) {
        super(id);
    }
}
