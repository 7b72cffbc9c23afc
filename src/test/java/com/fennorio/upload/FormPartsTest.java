/*
 * Exercises FormParts. An empty form writes nothing. Fields are added singly, as pairs or as
 * arrays, then replaced and removed. The remaining fields are written url-encoded in the order
 * they were added. Null names and values are rejected.
 */
package com.fennorio.upload;

import static org.junit.Assert.*;

import com.fennorio.http.NameValuePair;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class FormPartsTest {
	@Test
	public void buildsAndWritesUrlEncodedForm() throws Exception {
		FormParts form = new FormParts("UTF-8");
		ByteArrayOutputStream empty = new ByteArrayOutputStream();
		form.writeTo(empty);
		assertEquals(0, empty.size());

		form.addField("a", "1");
		form.addPair(new NameValuePair("b", "x y&\u00e9"));
		form.addParts(new NameValuePair[] {new NameValuePair("c", "3"), new NameValuePair("c", "4")});
		form.addField("d", "old");
		// replacePart changes the value of d, so d is written once, as new.
		form.replacePart("d", "new");
		assertTrue(form.removePart("c", "3"));
		assertFalse(form.removePart("c", "9"));
		// Removing c=3 leaves only c=4, so findPart returns that part. The second removeByName
		// then finds no c and returns false.
		assertEquals("4", form.findPart("c").getValue());
		assertTrue(form.removeByName("c"));
		assertFalse(form.removeByName("c"));
		assertNull(form.findPart("c"));
		assertEquals(3, form.getParts().length);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		form.writeTo(out);
		// The space becomes +, & becomes %26, and é becomes its two UTF-8 bytes, %C3%A9.
		assertEquals("a=1&b=x+y%26%C3%A9&d=new", out.toString("US-ASCII"));
	}

	@Test
	public void rejectsNullNamesAndValues() {
		FormParts form = new FormParts("UTF-8");
		assertThrows(IllegalArgumentException.class, () -> form.addField(null, "1"));
		assertThrows(IllegalArgumentException.class, () -> form.addField("a", null));
		assertThrows(IllegalArgumentException.class, () -> form.addPair(null));
		assertThrows(IllegalArgumentException.class, () -> form.removePart("a", null));
		assertThrows(IllegalArgumentException.class, () -> form.removeByName(null));
		// None of the rejected calls may leave a part behind.
		assertEquals(0, form.getParts().length);
	}
}
