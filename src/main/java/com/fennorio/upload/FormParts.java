/*
 * Collects name/value pairs for a form-encoded request body and writes them out as one block. The
 * pairs live in an insertion-ordered Vector that accepts duplicate names, and the add, remove,
 * replace and find methods edit or search it in that order. On writeTo, buildPayload encodes a
 * snapshot of the pairs with the request encoding and wraps the bytes in a ByteArrayPayload. That
 * payload is then written. With no pairs, nothing is written.
 */
package com.fennorio.upload;

import com.fennorio.http.AbstractRequest;
import com.fennorio.http.NameValuePair;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import unnamed.StringDecoder;

public class FormParts extends AbstractRequest {
	private static final Log log =
		LogFactory.getLog(FormParts.class);
	public String getContentTypeHeader() {

		return StringDecoder.decryptWithCaller("");
	}
	public String getContentType() {

		return StringDecoder.decryptWithCaller("");
	}

	/**
	 * Both name and value must be non-null. A name already present is appended again, not
	 * replaced.
	 */
	public void addField(String name, String value)
		throws IllegalArgumentException {
		log.trace(StringDecoder.decryptWithCaller(""));
		if (name == null || value == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		parts.add(new NameValuePair(name, value));
	}
	/**
	 * Field initialisers run before any constructor body, so this list exists before any method
	 * can use it.
	 */
	private Vector parts = new Vector();
	public void addPair(NameValuePair parameter) throws IllegalArgumentException {
		log.trace(StringDecoder.decryptWithCaller(""));
		if (parameter == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		// The pair's name and value are copied into a new pair, so a pair holding a null name or
		// value is rejected by addField.
		addField(parameter.getName(), parameter.getValue());
	}

	/**
	 * Unlike addPair, the elements are added as they are, with no check on each element or on its
	 * name and value. A null array is only logged.
	 */
	public void addParts(NameValuePair[] parameters) {
		log.trace(StringDecoder.decryptWithCaller(""));
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				parts.add(parameters[i]);
			}
		} else {
			log.warn(StringDecoder.decryptWithCaller(""));
		}
	}

	/**
	 * Only the first pair matching both name and value is removed. The result tells whether one
	 * was found.
	 */
	public boolean removePart(
		String name,
		String value)
		throws IllegalArgumentException {
		log.trace(StringDecoder.decryptWithCaller(""));

		if (name == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		if (value == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		Iterator iter = parts.iterator();
		while (iter.hasNext()) {
			NameValuePair pair = (NameValuePair) iter.next();
			if (name.equals(pair.getName())
				&& value.equals(pair.getValue())) {
				iter.remove();
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike removePart, this removes every pair with the name. For example, with pairs x=1, y=2,
	 * x=3, both x pairs go and true is returned.
	 */
	public boolean removeByName(String name)
		throws IllegalArgumentException {
		log.trace(StringDecoder.decryptWithCaller(""));
		if (name == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		boolean found = false;
		Iterator iter = parts.iterator();
		while (iter.hasNext()) {
			NameValuePair pair = (NameValuePair) iter.next();
			if (name.equals(pair.getName())) {
				iter.remove();
				found = true;
			}
		}
		return found;
	}

	/**
	 * Removing first leaves exactly one pair for the name, appended at the end rather than at the
	 * old position. A null value throws in addField only after the old pairs are already gone.
	 */
	public void replacePart(String name, String value) {
		log.trace(StringDecoder.decryptWithCaller(""));
		removeByName(name);
		addField(name, value);
	}

	/**
	 * Returns the earliest pair with this name. It returns null both for a null name and when
	 * there is no match.
	 */
	public NameValuePair findPart(String name) {
		log.trace(StringDecoder.decryptWithCaller(""));

		if (name == null) {
			return null;
		}
		Iterator iter = parts.iterator();
		while (iter.hasNext()) {
			NameValuePair pair = (NameValuePair) iter.next();
			if (name.equals(pair.getName())) {
				return pair;
			}
		}
		return null;
	}

	/**
	 * Returns a new array in insertion order. Changing the array leaves the list alone, but the
	 * pair objects themselves are shared.
	 */
	public NameValuePair[] getParts() {
		log.trace(StringDecoder.decryptWithCaller(""));

		int size = parts.size();
		Object[] array = parts.toArray();
		NameValuePair[] pairs = new NameValuePair[size];

		for (int i = 0; i < size; i++) {
			pairs[i] = (NameValuePair) array[i];
		}
		return pairs;
	}

	protected boolean hasParts() {
		log.trace(StringDecoder.decryptWithCaller(""));
		return !parts.isEmpty();
	}

	/**
	 * Returns null when there are no pairs, which writeTo treats as nothing to write.
	 */
	protected Payload buildPayload() {

		Payload payload = null;
		if (!parts.isEmpty()) {
			String body = com.fennorio.http.util.FormEncoder.encode(getParts(), getEncoding());
			payload =
				new ByteArrayPayload(
					com.fennorio.http.util.FormEncoder.toBytes(body),
					StringDecoder.decryptWithCaller(""));
		}

		return payload;
	}
	private FormParts() {

	}

	public FormParts(String encoding) {
		super(encoding);

	}
	public static String defaultName = StringDecoder.decryptWithCaller("");

	/**
	 * The payload is rebuilt on every call, so pairs added between writes appear in the next
	 * write.
	 */
	public void writeTo(OutputStream out) throws java.io.IOException {
		Payload payload = this.buildPayload();
		if (payload != null) {
			payload.writeTo(out);
		}
	}
}
