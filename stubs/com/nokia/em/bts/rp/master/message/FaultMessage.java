// Stand-in for the base-station framework's FaultMessage (the base station's accept/refuse reply): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

/**
 * The base station's answer to a request: accepted, or refused with an error code and a reason.
 */
public class FaultMessage extends Message {

    private final boolean successful;
    private final int errorCode;
    private final String reason;

    public FaultMessage(int id, boolean successful, int errorCode, String reason) {
        super(id);
        this.successful = successful;
        this.errorCode = errorCode;
        this.reason = reason;
    }

    /** @return true when the base station accepted the request */
    public boolean isSuccessful() {
        return successful;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }
}
