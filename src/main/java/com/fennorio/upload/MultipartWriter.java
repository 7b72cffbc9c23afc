/*
 * Writes a multipart request body. Fields and files are queued with addField and addFile. writeTo
 * then writes every file part, then every field part, and finish writes the closing boundary and
 * closes the stream. All output goes through the shared field out, which writeTo sets from its
 * argument or the stream constructor sets up front. File parts can begin at a byte offset and be
 * capped by limit. bytesWritten counts file content bytes only.
 */
package com.fennorio.upload;

import com.fennorio.http.AbstractRequest;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import unnamed.StringDecoder;

public class MultipartWriter extends AbstractRequest {
	private static final Log log = LogFactory.getLog(MultipartWriter.class);
	private static String crlf = StringDecoder.decryptWithCaller("");
	private static String headerPrefix = StringDecoder.decryptWithCaller("");

	/**
	 * The boundary is a fixed prefix plus the current time in milliseconds in hexadecimal, so two
	 * writers created in the same millisecond get the same boundary.
	 */
	public static String generateBoundary() {

		return StringDecoder.decryptWithCaller("")
			+ Long.toString(System.currentTimeMillis(), 16);
	}

	protected String boundary = null;
	protected HttpURLConnection connection = null;
	protected DataOutputStream out = null;
	/**
	 * Reset to 0 at the start of each writeTo and raised by every file chunk written.
	 */
	private long bytesWritten = 0;
	/**
	 * Fields keep their insertion order. Adding a name again overwrites its value but keeps its
	 * first position.
	 */
	private LinkedHashMap fields = null;
	/**
	 * Files are keyed by field name in a HashMap, so their write order is not fixed, and a second
	 * file under the same name replaces the first.
	 */
	private HashMap files = null;
	/**
	 * Cap on bytes written for each file part. 0 means no cap.
	 */
	private long limit = 0;

	public MultipartWriter(String encoding) {
		super(encoding);
		log.debug(StringDecoder.decryptWithCaller(""));
		fields = new LinkedHashMap();
		files = new HashMap();
		boundary = generateBoundary();
		log.debug(StringDecoder.decryptWithCaller("") + boundary);
	}

	/**
	 * Binds the output at construction, so writeField and finish can be called directly without
	 * writeTo. The encoding is fixed to UTF-8, and a later writeTo replaces this stream.
	 */
	public MultipartWriter(OutputStream out, String boundary) {
		super("UTF-8");
		if (out == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		if (boundary == null || boundary.length() == 0) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		this.out = new DataOutputStream(out);
		this.boundary = boundary;
		fields = new LinkedHashMap();
		files = new HashMap();
	}

	public void addFile(String parameterName, File f) {
		this.addFile(parameterName, f, 0, false);
	}

	public void addFile(
		String parameterName,
		File f,
		long start) {
		this.addFile(parameterName, f, start, false);
	}

	/**
	 * The file name is read at once, so a null file throws here. The existence and directory
	 * checks wait until writeTo.
	 */
	public void addFile(
		String parameterName,
		File f,
		long start,
		boolean fromFileEnd) {
		FileEntry entry = new FileEntry();
		entry.setFieldName(parameterName);
		entry.setName(f.getName());
		entry.setSize(start);
		entry.setFile(f);
		this.files.put(parameterName, entry);
		log.debug(
			StringDecoder.decryptWithCaller("")
				+ parameterName
				+ StringDecoder.decryptWithCaller("")
				+ entry.getName()
				+ StringDecoder.decryptWithCaller("")
				+ start);
	}

	/**
	 * A null value is stored as is and replaced by a fallback string in writeField.
	 */
	public void addField(String parameterName, String parameterValue) {
		fields.put(parameterName, parameterValue);
		log.debug(StringDecoder.decryptWithCaller("") + parameterName + StringDecoder.decryptWithCaller("") + parameterValue);
	}

	public long getBytesWritten() {
		return bytesWritten;
	}

	public String getContentType() {

		return StringDecoder.decryptWithCaller("");
	}

	public String getContentTypeHeader() {

		return StringDecoder.decryptWithCaller("") + getBoundary();
	}

	public String getBoundary() {
		if (boundary == null) {
			boundary = generateBoundary();
		}
		return boundary;
	}

	/**
	 * A positive limit up to 2 MiB also becomes the read buffer size in writeStream.
	 */
	public void setLimit(long limit) {
		this.limit = limit;
		log.debug(StringDecoder.decryptWithCaller("") + limit);
	}

	/**
	 * out is closed even if a write fails. Closing a DataOutputStream also closes the stream it
	 * wraps.
	 */
	public void finish() throws IOException {
		try {
			out.writeBytes(StringDecoder.decryptWithCaller(""));
			out.writeBytes(boundary);
			out.writeBytes(StringDecoder.decryptWithCaller(""));
			out.writeBytes(StringDecoder.decryptWithCaller(""));
			out.flush();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * The value is encoded with the request encoding. The name and header lines go through
	 * writeBytes, which keeps only the low byte of each char.
	 */
	public void writeField(String parameterName, String parameterValue)
		throws IllegalArgumentException, IOException {
		if (parameterName == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		if (parameterValue == null) {
			parameterValue = StringDecoder.decryptWithCaller("");
		}
		log.debug(StringDecoder.decryptWithCaller("") + parameterName + StringDecoder.decryptWithCaller("") + parameterValue);
		out.writeBytes(StringDecoder.decryptWithCaller(""));
		out.writeBytes(boundary);
		out.writeBytes(StringDecoder.decryptWithCaller(""));
		out.writeBytes(
			StringDecoder.decryptWithCaller("")
				+ parameterName
				+ StringDecoder.decryptWithCaller(""));
		out.writeBytes(StringDecoder.decryptWithCaller(""));
		out.writeBytes(StringDecoder.decryptWithCaller(""));
		out.write(parameterValue.getBytes(getEncoding()));
		out.writeBytes(StringDecoder.decryptWithCaller(""));
		out.flush();
	}

	/**
	 * finish runs in the finally block, so the closing boundary is attempted and the stream closed
	 * even when a part fails.
	 */
	public void writeTo(OutputStream output) throws IOException {
		try {
			bytesWritten = 0;
			log.debug(StringDecoder.decryptWithCaller(""));
			out = new DataOutputStream(output);
			log.debug(StringDecoder.decryptWithCaller(""));
			Iterator iter = files.keySet().iterator();
			while (iter.hasNext()) {
				String paramName = (String) iter.next();
				FileEntry entry = (FileEntry) files.get(paramName);
				writeFile(paramName, entry.getFile(), entry.getSize());
			}
			iter = fields.keySet().iterator();
			while (iter.hasNext()) {
				String key = (String) iter.next();
				String value = (String) fields.get(key);
				writeField(key, value);
			}
		} finally {
			finish();
		}
	}

	private void writeFile(
		String parameterName,
		File uploadFile,
		long start)
		throws IOException {
		// The file is checked in order: non-null, exists, not a directory. Each failure throws
		// before any bytes of the part are written.
		if (uploadFile == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		if (!uploadFile.exists()) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		if (uploadFile.isDirectory()) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}

		// The FileInputStream opened here is closed by writeStream in its finally block.
		writeStream(
			parameterName,
			uploadFile.getName(),
			new FileInputStream(uploadFile),
			start);
	}

	private void writeStream(
		String parameterName,
		String sourceFileName,
		InputStream stream,
		long start)
		throws IOException {

		if (stream == null) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}

		// A null or empty file name is rejected.
		if (sourceFileName == null
			|| (sourceFileName != null && sourceFileName.length() == 0)) {
			throw new IllegalArgumentException(StringDecoder.decryptWithCaller(""));
		}
		log.debug(
			StringDecoder.decryptWithCaller("")
				+ parameterName
				+ StringDecoder.decryptWithCaller("")
				+ sourceFileName
				+ StringDecoder.decryptWithCaller("")
				+ start);

		try {

			out.writeBytes(StringDecoder.decryptWithCaller(""));
			out.writeBytes(boundary);
			out.writeBytes(StringDecoder.decryptWithCaller(""));
			out.writeBytes(
				StringDecoder.decryptWithCaller("")
					+ parameterName
					+ StringDecoder.decryptWithCaller("")
					+ sourceFileName
					+ StringDecoder.decryptWithCaller(""));
			out.writeBytes(StringDecoder.decryptWithCaller(""));

			out.writeBytes(StringDecoder.decryptWithCaller(""));

			// The default chunk is 1024 × 2048 = 2,097,152 bytes. For example, limit 1000 gives a
			// 1000-byte buffer, while limit 5,000,000 keeps the 2 MiB buffer.
			int maxRead = 1024 * 2048;
			// a positive limit no larger than the default chunk size sets the buffer size
			if (limit > 0 && limit <= maxRead)
				maxRead = (int) limit;
			else
				maxRead = 1024 * 2048;

			byte[] buffer = new byte[maxRead];
			// Bytes before start are skipped so that a part can resume from an offset.
			if (start > 0) {
				stream.skip(start);
			}
			int bytesRead = 0;
			long streamBytesWritten = 0;
			// a limit of 0 writes the whole stream
			while (true) {
				bytesRead = stream.read(buffer, 0, buffer.length);
				if (bytesRead == -1 || (limit != 0 && streamBytesWritten >= limit)) {
					log.debug(
						StringDecoder.decryptWithCaller("")
							+ limit
							+ StringDecoder.decryptWithCaller("")
							+ streamBytesWritten);
					break;
				}
				// This trims the last chunk to the cap. With limit 3,000,000 and a 2,097,152-byte
				// buffer, the second read is cut to 902,848 bytes, and the next pass breaks
				// because the cap is reached.
				if (limit != 0 && (streamBytesWritten + bytesRead) > limit) {
					bytesRead = (int) (limit - streamBytesWritten);
				}
				out.write(buffer, 0, bytesRead);
				out.flush();
				bytesWritten += bytesRead;
				streamBytesWritten += bytesRead;
				// Prints to standard output when the written count lands exactly on the limit.
				if (streamBytesWritten == limit) {
					System.out.println(StringDecoder.decryptWithCaller("") + bytesRead);
				}
			}

			// A failure to close here is only logged. The finally block closes the stream again in
			// every case.
			try {
				stream.close();
			} catch (Exception ex) {
				log.error(StringDecoder.decryptWithCaller(""));
			}
			out.writeBytes(StringDecoder.decryptWithCaller(""));
			out.flush();
		} finally {
			stream.close();
			stream = null;
		}

	}

	/**
	 * Chunks are sized by available(), up to 1 MiB. The loop stops when read returns 0 or -1, so a
	 * stream reporting 0 available ends the copy at once.
	 */
	private void copyStream(InputStream in, DataOutputStream dest) throws IOException {
		log.debug(StringDecoder.decryptWithCaller(""));
		int maxChunk = 1024 * 1024;
		int available;
		int chunk;
		byte[] buffer = new byte[chunk = Math.min(available = in.available(), maxChunk)];
		int read = in.read(buffer, 0, chunk);
		while (read > 0) {
			dest.write(buffer, 0, chunk);
			dest.flush();
			available = in.available();
			log.debug(StringDecoder.decryptWithCaller("") + chunk + StringDecoder.decryptWithCaller("") + available);
			bytesWritten += chunk;
			chunk = Math.min(available, maxChunk);
			read = in.read(buffer, 0, chunk);
		}
	}

	/**
	 * Needs out to be set first, either by the stream constructor or by writeTo.
	 */
	public void flush() throws IOException {
		out.flush();
	}
}
