/*
 * Wraps a byte array and decodes 16- and 32-bit little-endian integers from it; each reader pulls
 * single bytes through the inherited read() and so advances the same position as plain reads.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

/**
 * In-memory buffer with added little-endian readers, the mirror of LittleEndianOutputStream.
 */
public class LittleEndianInputStream extends ByteArrayInputStream
{
	public LittleEndianInputStream(byte buf[]) {
		super(buf);
	}

	/**
	 * Reads the low byte first, so 34 12 reads 0x1234. Fewer than 2 bytes left throws.
	 */
	public final short readShort() throws EOFException {
		int b0 = read();
		int b1 = read();
		// read() yields 0..255 or -1 at the end, so the OR is negative only when a byte was
		// missing; bytes read before the end stay consumed.
		if ((b0 | b1) < 0) {
			throw new EOFException();
		}
		// The cast keeps the sign, so 00 80 reads -32768.
		return (short) ((b1 << 8) + (b0 << 0));
	}

	/**
	 * The bytes 04 03 02 01 read 0x01020304. Fewer than 4 bytes left throws.
	 */
	public final int readInt() throws EOFException {
		int b0 = read();
		int b1 = read();
		int b2 = read();
		int b3 = read();
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		return (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
	}
}
