// Stand-in for the base-station framework's ReceivedMessage (raw reply): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.connection;

/**
 * What the base station sent: its content (XML text) and the transport's status code.
 */
public class ReceivedMessage {

    private final String content;
    private final int statusCode;

    public ReceivedMessage(String content, int statusCode) {
        this.content = content;
        this.statusCode = statusCode;
    }

    public String getContent() {
        return content;
    }

    /** @return the transport's status code (401 = unauthorized) */
    public int getStatusCode() {
        return statusCode;
    }
}
