/*
 * Wraps a byte array as a Payload with an optional content type, and writes the same bytes to a
 * stream as many times as asked. FormParts uses it to hold its encoded form body.
 */
package com.fennorio.upload;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.StringDecoder;

public class ByteArrayPayload implements Payload {
	private byte[] data;
	private String contentType;

	public String getContentType() {
		return contentType;
	}
	public byte[] getData() {
		return data;
	}
	public ByteArrayPayload(byte[] data) {
		this(data, null);
	}
	/**
	 * A null array is rejected. A null content type is allowed. The array is stored without a
	 * copy, so any later change the caller makes to it shows up in what writeTo writes.
	 */
	public ByteArrayPayload(byte[] data, String contentType) {
		if (data == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		this.data = data;
		this.contentType = contentType;
	}

	public long getLength() {
		return data.length;
	}

	/**
	 * This is repeatable because writeTo only reads the held array and never consumes it.
	 */
	public boolean isRepeatable() {

		return true;
	}

	public void writeTo(OutputStream out) throws IOException {

		out.write(data);
	}

}
