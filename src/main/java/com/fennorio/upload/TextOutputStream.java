/*
 * An OutputStream that forwards every byte to a wrapped stream, which is standard output by
 * default. Text is encoded with the platform default charset and sent through write(int) one byte
 * at a time.
 */
package com.fennorio.upload;

import java.io.IOException;
import java.io.OutputStream;

public class TextOutputStream extends OutputStream{
	private OutputStream out;

	public TextOutputStream(OutputStream os){
		this.out = os;
	}

	public TextOutputStream(){
		this(System.out);
	}

	public void write(int b) throws IOException{
		out.write(b);
	}

	public void writeString(String text)throws IOException {

		super.write(text.getBytes());
	}

	public void writeText(String text)throws IOException{
		this.writeString(text);
	}


}
