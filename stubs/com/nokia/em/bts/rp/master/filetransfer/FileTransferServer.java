// Replaces the base-station framework's FileTransferServer (local FTP server the base station fetches from): small working replacement over Apache FtpServer (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

import java.util.UUID;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * A file transfer that can also serve a local folder: {@link #prepare} starts an FTP server on 127.0.0.1,
 * on a free port, rooted at the folder, with generated credentials (read only); {@link #stop} shuts it.
 */
public class FileTransferServer extends FileTransfer {

    private FtpServer server;
    private String user = "";
    private String password = "";
    private int port;

    /** Serves {@code dir}; the base station reports the transfer's progress by messages, not to the listener. */
    public void prepare(FileTransferService listener, String dir) {
        stop();
        user = "u" + UUID.randomUUID().toString().substring(0, 8);
        password = UUID.randomUUID().toString();
        BaseUser account = new BaseUser();
        account.setName(user);
        account.setPassword(password);
        account.setHomeDirectory(dir);
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listenerFactory.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        try {
            users.save(account);
            factory.setUserManager(users);
            server = factory.createServer();
            server.start();
        } catch (FtpException | RuntimeException e) {
            server = null;
            throw new FileTransferException(-1, "cannot serve " + dir, e);
        }
        port = factory.getListener("default").getPort();
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
