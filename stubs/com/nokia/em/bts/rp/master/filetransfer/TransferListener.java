// Replaces the base-station framework's TransferListener (listener of a file transfer): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

/** Listener of a file transfer. */
public interface TransferListener extends FileTransferService {
}
