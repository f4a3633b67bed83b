// Stand-in for the base-station framework's received-message base: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * A message received from the base station, with the ids of its header.
 */
public class Message extends BtsMessage {

    private int responseId;
    private int originatorId;
    private boolean unauthorized;

    public Message(int id) {
        super(id);
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public void setOriginatorId(int originatorId) {
        this.originatorId = originatorId;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }
}
