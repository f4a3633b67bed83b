// Stand-in for the base-station framework's ConfigResponseMessage (commissioning reply): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

import java.util.ArrayList;
import java.util.List;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

/**
 * The base station's answer to a configuration request: its id and the files to fetch.
 */
public class ConfigResponseMessage extends Message {

    private final int btsId;
    private final List<FileTransferInfo> fileInfos;

    public ConfigResponseMessage(int id, int btsId, List<FileTransferInfo> fileInfos) {
        super(id);
        this.btsId = btsId;
        this.fileInfos = new ArrayList<FileTransferInfo>(fileInfos);
    }

    public int getBtsId() {
        return btsId;
    }

    public List<FileTransferInfo> getFileInfos() {
        return fileInfos;
    }
}
