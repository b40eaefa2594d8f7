/*
 * Converts ints to and from big-endian bytes and reverses byte arrays.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util;

public class ByteUtils {
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * Arrays shorter than 4 bytes are left-padded with zeros, so {0x01, 0x02} reads as 258. In
     * that case the offset indexes the padded copy and must be 0.
     */
    public static int bytesToInt(byte[] bytes, int offset) {
        int i;
        if (bytes.length < 4) {
            byte[] bt = new byte[4];
            int l = 4 - bytes.length;
            for (int m = 0; m < bytes.length; m++) {
                bt[m + l] = bytes[m];
            }
            bytes = bt;
        }
        int r = 0;
        for (i = 0; i < 4; i++) {
            // XOR acts as OR here because the shifted r has zeros in its low 8 bits.
            r = (r << 8) ^ (bytes[i + offset] & 255);
        }
        return r;
    }

    public static byte[] reverseBytes(byte[] bytes) {
        byte[] rev = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            rev[i] = bytes[(bytes.length - i) - 1];
        }
        return rev;
    }
}
