/*
 * A request body with no content. writeTo writes nothing and addField drops its arguments, so only
 * the fixed content type strings and the encoding passed to the parent constructor have any
 * effect.
 */
package com.fennorio.upload;

import com.fennorio.http.AbstractRequest;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import unnamed.StringDecoder;

public class EmptyPayload extends AbstractRequest {
	private static final Log log =
		LogFactory.getLog(EmptyPayload.class);
	public String getContentTypeHeader() {

		return StringDecoder.decryptWithCaller("");
	}

	public String getContentType() {

		return StringDecoder.decryptWithCaller("");
	}

	public EmptyPayload(String encoding) {
		super(encoding);

	}
	private EmptyPayload() {
	}
	/**
	 * Fields added here are discarded and never reach the output.
	 */
	public void addField(String parameterName, String parameterValue) {
	}
	public void writeTo(OutputStream out) throws IOException {

	}
}
