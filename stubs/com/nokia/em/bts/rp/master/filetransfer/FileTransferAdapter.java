// Replaces the base-station framework's FileTransferAdapter: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

/** A {@link FileTransferService} that ignores every event; extend it to handle some. */
public class FileTransferAdapter implements FileTransferService {
}
