/*
 * Holds an optional encoding name for request subclasses; the no-argument constructor leaves it
 * null.
 */
package com.fennorio.http;

public abstract class AbstractRequest {
	private String encoding;

	protected AbstractRequest() {
	}

	protected AbstractRequest(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}
}
