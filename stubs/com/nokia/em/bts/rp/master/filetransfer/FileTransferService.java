// Replaces the base-station framework's FileTransferService (callbacks of file transfers): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

/** Receives the events of file transfers; every callback does nothing unless overridden. */
public interface FileTransferService {

    default void complete(String id) { }
    default void fail(int errorCode) { }
    default void close() { }
    default void transferStarted() { }
    default void progressChanged(float progress) { }
    default void entryProgress(String entryName, int state, int value) { }
    default void transferCompleted(String filePath) { }
    default void transferFailed(int errorCode, String details) { }
    default void transferError(int errorCode) { }
    default void transferRejected(int errorCode) { }
    default void transferCancelled() { }
    default void cancelFailed(int errorCode) { }

    /** Synchronous transfer: the file's download began ({@code size} -1 if unknown). */
    default void onFileStart(String name, long size) { }
    default void onProgress(int percent) { }
    default void onFileComplete(String name) { }
    default void onFileFailed(String name) { }

    /** Asynchronous transfer ({@link FileTransfer#setListener}): the file with this id was fetched. */
    default void onTransferComplete(String id) { }
    /** The server refused the file with this id (at {@code timeMillis}). */
    default void onTransferFailed(String id, long timeMillis) { }
    /** The transfer of the file with this id broke off (connection or local I/O error). */
    default void onTransferError(String id) { }
}
