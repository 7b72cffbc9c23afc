/*
 * Turns name/value pairs into an application/x-www-form-urlencoded string, then turns that string
 * into bytes. toBytes keeps the text intact only for ASCII, which URLEncoder output always is.
 */
package com.fennorio.http.util;

import com.fennorio.http.NameValuePair;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FormEncoder {
	// application/x-www-form-urlencoded: name=value pairs joined by '&', each side encoded in the charset
	public static String encode(NameValuePair[] pairs, String charset) {
		// Charset.forName throws on an unknown or illegal name before any pair is encoded.
		Charset cs = Charset.forName(charset);
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < pairs.length; i++) {
			// The separator goes before every pair but the first, so an empty array gives an empty
			// string.
			if (i > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pairs[i].getName(), cs));
			body.append('=');
			body.append(URLEncoder.encode(pairs[i].getValue(), cs));
		}
		return body.toString();
	}

	public static byte[] toBytes(String body) {
		return body.getBytes(StandardCharsets.US_ASCII);
	}
}
