// Replaces the base-station framework's file-transfer factory of a connection: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

/** Makes the file transfers of a connection. */
public class FileTransferFactory {

    public FileTransferServer createFileTransfer() {
        return new FileTransferServer();
    }
}
