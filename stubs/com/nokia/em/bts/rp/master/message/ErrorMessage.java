// Stand-in for the base-station framework's ErrorMessage (error reply of the base station): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * The base station's error reply on a scenario.
 */
public class ErrorMessage extends Message {

    public ErrorMessage(int id) {
        super(id);
    }
}
