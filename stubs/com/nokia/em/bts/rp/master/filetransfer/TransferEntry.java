// Replaces the base-station framework's TransferEntry (one entry of a file list): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

/** One file of a file list sent by the base station. */
public class TransferEntry extends FileTransferInfo {
}
