// Stand-in for the base-station framework's FileListMessage (file request and file-list reply): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.message;

import java.util.ArrayList;
import java.util.List;

import com.nokia.em.bts.rp.master.filetransfer.FileTransferInfo;

/**
 * Sent: asks the base station to fetch a file. Received: a list of files (or a chunk of text) on the base station.
 */
public class FileListMessage extends Message {

    private final List<FileTransferInfo> files = new ArrayList<FileTransferInfo>();
    private int status = -1;
    private boolean last = true;
    private String chunk;
    private long length = -1;
    private int priority;
    private int transferMode = -1;
    private long checksum;
    private NodeType target;

    public FileListMessage(int id, FileTransferInfo info, int priority, int transferMode) {
        this(id, info, priority, (NodeType) null);
        this.transferMode = transferMode;
    }

    public FileListMessage(int id, FileTransferInfo info, int priority, long checksum, NodeType target) {
        this(id, info, priority, target);
        this.checksum = checksum;
    }

    public FileListMessage(int id, FileTransferInfo info, int priority, NodeType target) {
        super(id);
        files.add(info);
        this.priority = priority;
        this.target = target;
    }

    /** The base station's list of files; status 0x24 or -1 = OK. */
    public FileListMessage(int id, int status, List<FileTransferInfo> files, boolean last) {
        super(id);
        this.status = status;
        this.files.addAll(files);
        this.last = last;
    }

    /** The base station's chunk of text of the given length. */
    public FileListMessage(int id, int status, String chunk, long length, boolean last) {
        super(id);
        this.status = status;
        this.chunk = chunk;
        this.length = length;
        this.last = last;
    }

    public int getStatus() {
        return status;
    }

    public List<FileTransferInfo> getFiles() {
        return files;
    }

    /** @return true for the last message of the list */
    public boolean isLast() {
        return last;
    }

    public String getChunk() {
        return chunk;
    }

    /** @return the length of the chunk, -1 when there is none */
    public long getLength() {
        return length;
    }
}
