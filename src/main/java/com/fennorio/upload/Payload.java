/*
 * A request body that reports its length and content type and writes itself to a stream.
 * isRepeatable tells whether writeTo may be called more than once.
 */
package com.fennorio.upload;

import java.io.IOException;
import java.io.OutputStream;

public interface Payload {
 
    public long getLength();
    
   
    public boolean isRepeatable();
    
 
    public void writeTo(OutputStream out)
    throws IOException;
     
	public String getContentType();
   
}
