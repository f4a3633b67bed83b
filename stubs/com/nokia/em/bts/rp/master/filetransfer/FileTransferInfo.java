// Replaces the base-station framework's FileTransferInfo (one remote file and its FTP login): small working replacement (stubs/).
package com.nokia.em.bts.rp.master.filetransfer;

/**
 * Describes one file on an FTP server and the login to it. The remote file is {@link #getPath()} if set,
 * else {@link #getFileName()}. String fields default to "", the port to 21.
 */
public class FileTransferInfo {

    private String host = "";
    private int port = 21;
    private String user = "";
    private char[] password = new char[0];
    private String path = "";
    private String fileName = "";
    private String id = "";
    private String fileVersion = "";
    private char[] checksum = new char[0];
    private String label = "";
    private String type = "";
    private String attributes = "";
    private char[] logicalName = new char[0];
    private String mountPoint = "";

    public FileTransferInfo() {
    }

    public FileTransferInfo(String fileName, String host, String user, char[] password) {
        this(host, 21, user, password);
        this.fileName = fileName;
    }

    public FileTransferInfo(String host, int port, String user, char[] password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getPort() { return port; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public char[] getPassword() { return password; }
    public void setPassword(char[] password) { this.password = password; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setFileVersion(String fileVersion) { this.fileVersion = fileVersion; }
    public void setChecksum(char[] checksum) { this.checksum = checksum; }
    public String getLabel() { return label; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getAttributes() { return attributes; }
    public void setAttributes(String attributes) { this.attributes = attributes; }
    public char[] getLogicalName() { return logicalName; }
    public void setLogicalName(char[] logicalName) { this.logicalName = logicalName; }
    public String getMountPoint() { return mountPoint; }
    public void setMountPoint(String mountPoint) { this.mountPoint = mountPoint; }
}
