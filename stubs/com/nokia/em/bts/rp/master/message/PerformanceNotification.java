// Stand-in for the base-station framework's PerformanceNotification (unsolicited): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

/**
 * The base station's notice that performance files are ready; acknowledged under its trace id.
 */
public class PerformanceNotification extends Message {

    private final FileTransferInfo[] fileInfos;

    public PerformanceNotification(int traceId, FileTransferInfo[] fileInfos) {
        super(traceId);
        this.fileInfos = fileInfos.clone();
    }

    public int getTraceId() {
        return getScenarioId();
    }

    public FileTransferInfo[] getFileInfos() {
        return fileInfos;
    }
}
