/*
 * Mutable holder of one item's text attributes, each with a plain getter and setter.
 */
package com.nokia.em.bts.coreasset.message;

/**
 * One item (a software or file entry) of a {@link CoreAssetCodeMessage}.
 */
public class CoreAssetItem {
	private String name;
	private String version;
	private String type;
	private String fileName;
	private String fileVersion;
	/**
	 * Size is kept as text and is never parsed here, so any string is accepted.
	 */
	private String fileSize;
	private String checksum;
	private String filePath;
	private String fileType;
	/**
	 * The date is likewise stored as text, with no format applied or checked.
	 */
	private String fileDate;

	/**
	 * Like every setter here, this accepts null or any text without checks, so a getter returns
	 * null until its setter has been called.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public String getFileVersion() {
		return fileVersion;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileDate(String fileDate) {
		this.fileDate = fileDate;
	}

	public String getFileDate() {
		return fileDate;
	}
}
