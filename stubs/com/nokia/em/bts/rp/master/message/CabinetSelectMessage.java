// Stand-in for the base-station framework's CabinetSelectMessage (file selection and its reply): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sent: selects (acknowledges) files on the base station. Received: the result of a file request.
 */
public class CabinetSelectMessage extends Message {

    private final List<String> fileNames;
    private final int btsId;
    private int status;
    private int detailCode = -1;
    private String detailText;

    public CabinetSelectMessage(int id, String[] fileNames) {
        this(id, Arrays.asList(fileNames));
    }

    public CabinetSelectMessage(int id, List<String> fileNames) {
        this(id, fileNames, -1);
    }

    /** @param btsId the base station whose files are overwritten */
    public CabinetSelectMessage(int id, List<String> fileNames, int btsId) {
        super(id);
        this.fileNames = new ArrayList<String>(fileNames);
        this.btsId = btsId;
    }

    /** The base station's reply: result code (0x24 = done) and details. */
    public CabinetSelectMessage(int id, int result, int detailCode, String detailText) {
        this(id, new ArrayList<String>(), -1);
        this.status = result;
        this.detailCode = detailCode;
        this.detailText = detailText;
    }

    public int getResult() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDetailCode() {
        return detailCode;
    }

    public String getDetailText() {
        return detailText;
    }
}
