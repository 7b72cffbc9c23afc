package com.fennorio.upload;

import java.io.IOException;
import java.io.OutputStream;

public class TextOutputStream extends OutputStream{


	public TextOutputStream(OutputStream os){

	}

	public TextOutputStream(){

	}

	public void write(int b) throws IOException{

	}

	public void writeString(String text)throws IOException {

		super.write(text.getBytes());
	}

	public void writeText(String o)throws IOException{
		this.writeString(o);
	}


}
