// Stand-in for the base-station framework's base of parsed messages: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * A received message that keeps its content (the XML text it was read from).
 */
public class BaseMessage extends Message {

    private String content;

    public BaseMessage(int id) {
        super(id);
    }

    public void setMessageContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
