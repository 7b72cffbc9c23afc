/*
 * Checks that writeText puts a string's bytes on the stream it wraps, with nothing added around
 * them.
 */
package com.fennorio.upload;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TextOutputStreamTest {
	@Test
	public void writesTextToItsStream() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TextOutputStream(out).writeText("hello");
		assertEquals("hello", out.toString("US-ASCII"));
	}
}
