import com.fennorio.upload.FormParts;
import com.fennorio.upload.MultipartWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;

// Writes a multipart body with FILE and the fields, then a url-encoded form of the fields, each after its content-type header.
// Usage: java -cp "target/classes:target/dependency/*" example/UploadExample.java FILE name=value ...
public class UploadExample {
	/**
	 * Reads FILE as args[0] and each later argument as name=value; with no arguments args[0]
	 * throws.
	 */
	public static void main(String[] args) throws Exception {
		MultipartWriter multipart = new MultipartWriter("UTF-8");
		FormParts form = new FormParts("UTF-8");
		multipart.addFile("file", new File(args[0]));
		for (int i = 1; i < args.length; i++) {
			// Limit 2 keeps any later '=' inside the value; an argument without '=' makes pair[1]
			// throw.
			String[] pair = args[i].split("=", 2);
			multipart.addField(pair[0], pair[1]);
			form.addField(pair[0], pair[1]);
		}
		// writeTo closes the stream it is given, so the body goes to a buffer first
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		multipart.writeTo(body);
		System.out.println(multipart.getContentTypeHeader());
		// Writes the raw bytes, so the body's encoding is left as it is.
		System.out.write(body.toByteArray());
		System.out.println();
		System.out.println(form.getContentTypeHeader());
		form.writeTo(System.out);
		System.out.println();
	}
}
