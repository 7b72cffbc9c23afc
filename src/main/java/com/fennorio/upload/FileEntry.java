/*
 * Plain holder for one file queued for a multipart upload: field name, file, file name, size and
 * content type. Values are set and read back through accessors with no checks.
 */
package com.fennorio.upload;

import java.io.File;

public class FileEntry {
	String fieldName;
	File file;
	String name;
	/**
	 * MultipartWriter.addFile stores its start offset here, not the file length, and writeTo
	 * passes it on as the number of bytes to skip.
	 */
	long size;
	String contentType;
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public File getFile() {
		return this.file;
	}
	public String getFieldName() {
		return this.fieldName;
	}
	public String getName() {
		return this.name;
	}
	public long getSize() {
		return this.size;
	}
	public String getContentType() {
		return this.contentType;
	}
}
