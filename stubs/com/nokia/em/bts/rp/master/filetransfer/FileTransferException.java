// Replaces the base-station framework's FileTransferException: small working replacement (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

/** A failed file transfer. The error code is the FTP server's reply code, 404 for a missing file, -1 otherwise. */
public class FileTransferException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public FileTransferException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public FileTransferException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
