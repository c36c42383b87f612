/*
 * Wraps java.util.zip for zlib data: inflate decompresses one stream into another, and deflate
 * compresses a byte array at best compression.
 */
package com.qihoo360.browser.bookmark;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

public final class ZlibUtil {
    
    /**
     * Copies in 1024-byte chunks until read returns -1 or 0, then closes out but not in. Returns
     * the number of decompressed bytes.
     */
    public static int inflate(InputStream in, OutputStream out) throws IOException {
        int totalSize = 0;
        InflaterInputStream inflateIn = new InflaterInputStream(in);
        byte[] buf = new byte[1024];
        while (true) {
            int size = inflateIn.read(buf, 0, buf.length);
            if (size <= 0) {
                break;
            }
            out.write(buf, 0, size);
            totalSize += size;
        }
        out.close();
        return totalSize;
    }
    
    public static byte[] deflate(byte[] data) {
        Deflater def = new Deflater();
        def.setLevel(Deflater.BEST_COMPRESSION);
        def.reset();
        def.setInput(data);
        def.finish();
        // Sized to the input as a first guess; the stream grows if the output is larger.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        byte[] result = null;
        try {
            byte[] buf = new byte[1024];
            while (!def.finished()) {
                int len = def.deflate(buf);
                out.write(buf, 0, len);
            }
            result = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the input is returned unchanged, so the result may be uncompressed.
            result = data;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Frees the deflater's native memory.
        def.end();
        return result;
    }

}
