package org.jaldaro.util;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class Converter {
    private static String TAG = "Converter";
    
    // Public Methods
    /**
     * Change encoding from one specified encoding to newEncoding.
     * @param content:
     *          Text to be processed
     * @param oldEncoding:
     *          Previous encoding
     * @param newEncoding:
     *          New encoding
     * @return
     *          Text after encoding
     */
    public static String changeEncoding(String content, String oldEncoding, String newEncoding) {
        // Stays empty if a charset name is unknown or any step throws, so callers get "" rather
        // than an exception.
        String res = "";
        try {
            // Get character sets
            Charset oldCS = Charset.forName(oldEncoding); 
            // The content is encoded with oldEncoding and then decoded with the same charset, so
            // characters oldEncoding cannot represent come back as replacements before
            // re-encoding.
            Charset newCS = Charset.forName(newEncoding); 
            // Form ByteBuffer array from bytes
            ByteBuffer inputBuffer = ByteBuffer.wrap(content.getBytes(oldEncoding)); 
            //之前编码内容转成unicode 
            CharBuffer data = oldCS.decode(inputBuffer); 
            // 最终unicode构造成新编码的数组 
            ByteBuffer outputBuffer = newCS.encode(data);
            // Convert to byte array 
            byte[] outputData = outputBuffer.array(); 
            // Final result; only the encoded bytes up to the limit are valid
            res = new String(outputData, 0, outputBuffer.limit(), newEncoding);
        } catch (Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return res;
    }
}
