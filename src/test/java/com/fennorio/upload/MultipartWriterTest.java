/*
 * Tests MultipartWriter in two modes. In buffered mode, files and fields are queued and later
 * written by writeTo. In streaming mode, a writer built on a stream and boundary writes each field
 * at once, and finish closes the stream. Helpers check that strings occur in order and count
 * boundary occurrences. The tests cover part layout, skip and limit on file bytes, missing files
 * and directories, rejected arguments, and write failures reaching the caller.
 */
package com.fennorio.upload;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultipartWriterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each part must be found after the end of the previous match, so a repeated string such as
	 * the boundary is matched at successive positions.
	 */
	private static void assertInOrder(String text, String... parts) {
		int from = 0;
		for (String part : parts) {
			int at = text.indexOf(part, from);
			assertTrue(part + " missing after " + from + " in " + text, at >= 0);
			from = at + part.length();
		}
	}

	/**
	 * A split with limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces. part is
	 * used as a regular expression.
	 */
	private static int count(String text, String part) {
		return text.split(part, -1).length - 1;
	}

	/**
	 * The file holds ten ASCII bytes, the digits 0 to 9, so each byte offset equals its digit.
	 */
	private File dataFile() throws Exception {
		File file = tmp.newFile("data.bin");
		Files.write(file.toPath(), "0123456789".getBytes("US-ASCII"));
		return file;
	}

	@Test
	public void writesFilesAndFieldsInOneGo() throws Exception {
		MultipartWriter writer = new MultipartWriter("UTF-8");
		writer.addFile("upload", dataFile());
		writer.addField("alpha", "one");
		writer.addField("beta", "tw\u00f6 \u20ac");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.writeTo(out);

		String body = out.toString("UTF-8");
		String boundary = writer.getBoundary();
		assertTrue(writer.getContentTypeHeader().endsWith(boundary));
		assertInOrder(body, boundary, "upload", "data.bin", "0123456789", boundary, "alpha", "one", boundary, "beta", "tw\u00f6 \u20ac", boundary);
		// There are four boundary occurrences: one before each of the three parts and a closing
		// one.
		assertEquals(4, count(body, boundary));
		// Only file content counts toward bytes written: ten file bytes, with no headers or field
		// values counted.
		assertEquals(10, writer.getBytesWritten());
	}

	@Test
	public void skipsStartAndStopsAtLimit() throws Exception {
		MultipartWriter writer = new MultipartWriter("UTF-8");
		// Starting at offset 2 with a limit of 4 sends bytes 2 through 5, which is 2345.
		writer.addFile("upload", dataFile(), 2, false);
		writer.setLimit(4);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.writeTo(out);

		String body = out.toString("ISO-8859-1");
		assertInOrder(body, "data.bin", "2345", writer.getBoundary());
		// Neither the skipped byte 1 nor byte 6, which lies past the limit, may appear next to the
		// sent bytes.
		assertFalse(body.contains("12345"));
		assertFalse(body.contains("23456"));
		assertEquals(4, writer.getBytesWritten());
	}

	@Test
	public void rejectsMissingFileAndDirectory() {
		MultipartWriter missing = new MultipartWriter("UTF-8");
		missing.addFile("upload", new File(tmp.getRoot(), "nope"));
		// A missing file or a directory is rejected only when writeTo runs, not when addFile
		// queues it.
		assertThrows(IllegalArgumentException.class, () -> missing.writeTo(new ByteArrayOutputStream()));
		MultipartWriter directory = new MultipartWriter("UTF-8");
		directory.addFile("upload", tmp.getRoot());
		assertThrows(IllegalArgumentException.class, () -> directory.writeTo(new ByteArrayOutputStream()));
	}

	@Test
	public void streamsFieldsAndClosesOnFinish() throws Exception {
		boolean[] closed = {false};
		// Overrides close so the test can record that it was called while the buffer stays
		// readable.
		ByteArrayOutputStream out = new ByteArrayOutputStream() {
			public void close() {
				closed[0] = true;
			}
		};
		MultipartWriter writer = new MultipartWriter(out, "XYZBOUNDARY");
		writer.writeField("alpha", "one");
		// flush exposes the streamed part before finish and must leave the stream open.
		writer.flush();
		assertInOrder(out.toString("ISO-8859-1"), "XYZBOUNDARY", "alpha", "one");
		assertFalse(closed[0]);
		writer.finish();
		assertTrue(closed[0]);
		// There are two occurrences: the opening boundary for alpha and the closing one written by
		// finish.
		assertEquals(2, count(out.toString("ISO-8859-1"), "XYZBOUNDARY"));

		// After finish, the same writer can still queue fields and write them with writeTo, using
		// its given boundary.
		writer.addField("beta", "two");
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		writer.writeTo(again);
		assertInOrder(again.toString("ISO-8859-1"), "XYZBOUNDARY", "beta", "two", "XYZBOUNDARY");
	}

	@Test
	public void rejectsBadStreamBoundaryAndFieldName() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertThrows(IllegalArgumentException.class, () -> new MultipartWriter(null, "XYZBOUNDARY"));
		assertThrows(IllegalArgumentException.class, () -> new MultipartWriter(out, ""));
		MultipartWriter writer = new MultipartWriter(out, "XYZBOUNDARY");
		assertThrows(IllegalArgumentException.class, () -> writer.writeField(null, "one"));
		// The null name must be rejected before any byte reaches the stream.
		assertEquals(0, out.size());
		MultipartWriter failing = new MultipartWriter(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		}, "XYZBOUNDARY");
		// A failing write reaches the caller as an IOException from writeField.
		assertThrows(IOException.class, () -> failing.writeField("alpha", "one"));
	}
}
