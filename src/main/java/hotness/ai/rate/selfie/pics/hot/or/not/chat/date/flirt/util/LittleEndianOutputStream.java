/*
 * In-memory byte buffer whose writers emit shorts and ints least-significant byte first. For
 * example, writeInt(0x01020304) appends 04 03 02 01.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LittleEndianOutputStream extends ByteArrayOutputStream
{	
	@Override
	public synchronized void write(int b) {
		super.write(b);
	}
	
	@Override
	public synchronized void write(byte b[], int off, int len) {
		super.write(b, off, len);
	}
	
	@Override
	public synchronized void write(byte b[]) {
		super.write(b, 0, b.length);
	}

	@Override
	public void flush() throws IOException {
		super.flush();
	}

	/**
	 * Only the low 8 bits are stored.
	 */
	public final void writeByte(int v) {
		super.write(v);
	}

	/**
	 * Only the low 16 bits are written.
	 */
	public final void writeShort(int v) {
		super.write((v >>> 0) & 0xFF);
		super.write((v >>> 8) & 0xFF);
	}

	public final void writeInt(int v) {
		super.write((v >>> 0) & 0xFF);
		super.write((v >>> 8) & 0xFF);
		super.write((v >>> 16) & 0xFF);
		super.write((v >>> 24) & 0xFF);
	}
}
