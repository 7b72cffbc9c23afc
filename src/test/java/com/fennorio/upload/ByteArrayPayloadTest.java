/*
 * Checks that a ByteArrayPayload writes back exactly its bytes, reports their count and the
 * content type it was given, and rejects a null array.
 */
package com.fennorio.upload;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ByteArrayPayloadTest {
	@Test
	public void writesItsBytes() throws Exception {
		byte[] data = {1, 2, 3};
		ByteArrayPayload payload = new ByteArrayPayload(data, "type/given");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		payload.writeTo(out);
		assertArrayEquals(data, out.toByteArray());
		assertEquals(3, payload.getLength());
		assertEquals("type/given", payload.getContentType());
		// Only the one-argument constructor is checked for null.
		assertThrows(IllegalArgumentException.class, () -> new ByteArrayPayload(null));
	}
}
