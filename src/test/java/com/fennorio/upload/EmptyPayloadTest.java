/*
 * Checks that an EmptyPayload writes zero bytes, even after a field has been added to it.
 */
package com.fennorio.upload;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class EmptyPayloadTest {
	@Test
	public void writesNothing() throws Exception {
		EmptyPayload payload = new EmptyPayload("UTF-8");
		payload.addField("a", "1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		payload.writeTo(out);
		assertEquals(0, out.size());
	}
}
