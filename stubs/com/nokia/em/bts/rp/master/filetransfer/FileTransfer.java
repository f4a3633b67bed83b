// Replaces the base-station framework's FileTransfer (fetches a file from the base station's FTP area): small working replacement over commons-net (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

/**
 * Fetches the file that a {@link FileTransferInfo} describes from its FTP server. The synchronous forms
 * return the local file and throw {@link FileTransferException} on failure; {@link #setListener} fetches in
 * the background. The local file is the target path if set, else the remote name in the given folder or in a
 * new temporary folder.
 */
public class FileTransfer {

    private static final Logger logger = Logger.getLogger(FileTransfer.class);
    private static final int TIMEOUT_MS = 30000;
    private static final FileTransferService NO_LISTENER = new FileTransferAdapter();

    private FileTransferInfo info = new FileTransferInfo();
    private String targetPath;
    private volatile InputStream data;
    private volatile boolean cancelled;

    public void setInfo(FileTransferInfo info) {
        this.info = info;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public File transfer() {
        return fetch(null, null);
    }

    /** Fetches into {@code dir}. */
    public File transfer(File dir) {
        return fetch(dir, null);
    }

    /** Fetches, reporting onFileStart, onProgress and onFileComplete or onFileFailed to the listener. */
    public File transfer(FileTransferService listener) {
        return fetch(null, listener);
    }

    /**
     * Starts fetching in the background; the listener is told onTransferComplete(id), onTransferFailed(id, time)
     * when the server refused, or onTransferError(id) when the transfer broke off (id: the info's id).
     */
    public void setListener(FileTransferService listener) {
        final FileTransferService l = listener != null ? listener : NO_LISTENER;
        remoteFile();
        Thread thread = new Thread(() -> {
            try {
                fetch(null, l);
                l.onTransferComplete(info.getId());
            } catch (FileTransferException e) {
                if (cancelled) {
                    return;
                }
                if (e.getErrorCode() > 0) {
                    l.onTransferFailed(info.getId(), System.currentTimeMillis());
                } else {
                    l.onTransferError(info.getId());
                }
            }
        }, "FileTransfer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Stops a running transfer (it fails) and any later one. */
    public void cancel() {
        cancelled = true;
        InputStream in = data;
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                logger.debug("close failed", e);
            }
        }
    }

    private File fetch(File dir, FileTransferService listener) {
        FileTransferService l = listener != null ? listener : NO_LISTENER;
        String remote = remoteFile();
        String name = info.getLogicalName() != null && info.getLogicalName().length > 0
                ? new String(info.getLogicalName()) : remote.substring(remote.lastIndexOf('/') + 1);
        FTPClient ftp = new FTPClient();
        try {
            ftp.setConnectTimeout(TIMEOUT_MS);
            ftp.setDefaultTimeout(TIMEOUT_MS);
            ftp.setDataTimeout(Duration.ofMillis(TIMEOUT_MS));
            ftp.connect(info.getHost(), info.getPort());
            check(ftp, ftp.login(info.getUser(), new String(info.getPassword())), remote);
            ftp.enterLocalPassiveMode();
            check(ftp, ftp.setFileType(FTP.BINARY_FILE_TYPE), remote);
            String sizeReply = ftp.getSize(remote);
            long size = sizeReply != null ? Long.parseLong(sizeReply.trim()) : -1;
            File target = target(dir, remote);
            if (cancelled) {
                throw new IOException("cancelled");
            }
            InputStream stream = ftp.retrieveFileStream(remote);
            check(ftp, stream != null, remote);
            l.onFileStart(name, size);
            try (InputStream in = stream; OutputStream out = new FileOutputStream(target)) {
                data = in;
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                for (int n; !cancelled && (n = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (size > 0 && done * 100 / size != percent) {
                        percent = (int) (done * 100 / size);
                        l.onProgress(percent);
                    }
                }
            } finally {
                data = null;
            }
            if (cancelled) {
                throw new IOException("cancelled");
            }
            check(ftp, ftp.completePendingCommand(), remote);
            l.onFileComplete(name);
            return target;
        } catch (IOException | NumberFormatException e) {
            l.onFileFailed(name);
            throw new FileTransferException(-1, (cancelled ? "cancelled: " : "transfer failed: ") + remote, e);
        } catch (FileTransferException e) {
            l.onFileFailed(name);
            throw e;
        } finally {
            disconnect(ftp);
        }
    }

    /** The remote file: the path if set, else the file name. */
    private String remoteFile() {
        if (info.getPath() != null && !info.getPath().isEmpty()) {
            return info.getPath();
        }
        if (info.getFileName() == null || info.getFileName().isEmpty()) {
            throw new FileTransferException(-1, "no remote file given");
        }
        return info.getFileName();
    }

    private File target(File dir, String remote) throws IOException {
        String name = remote.substring(remote.lastIndexOf('/') + 1);
        File target;
        if (dir != null) {
            target = new File(dir, name);
        } else if (targetPath != null) {
            target = new File(targetPath);
        } else {
            target = new File(Files.createTempDirectory("transfer").toFile(), name);
        }
        if (target.getParentFile() != null) {
            Files.createDirectories(target.getParentFile().toPath());
        }
        return target;
    }

    /** Throws the server's refusal: its reply code, 404 for a missing file (550). */
    private static void check(FTPClient ftp, boolean ok, String remote) {
        if (!ok) {
            int code = ftp.getReplyCode() == 550 ? 404 : ftp.getReplyCode();
            throw new FileTransferException(code, "refused (" + ftp.getReplyString().trim() + "): " + remote);
        }
    }

    private static void disconnect(FTPClient ftp) {
        if (ftp != null && ftp.isConnected()) {
            try {
                ftp.disconnect();
            } catch (IOException e) {
                logger.debug("disconnect failed", e);
            }
        }
    }
}
