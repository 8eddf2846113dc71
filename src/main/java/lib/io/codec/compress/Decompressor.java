package lib.io.codec.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 应答数据解压（GZIP）
 */
public final class Decompressor {

	/**
	 * Inflates a whole GZIP byte array into a new array, copying through a 4096-byte buffer.
	 */
	public static byte[] decompress(byte[] data) throws IOException {
		// The constructor reads the GZIP header, so input without one fails here with an
		// IOException.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop. A truncated stream throws
		// an IOException instead.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
