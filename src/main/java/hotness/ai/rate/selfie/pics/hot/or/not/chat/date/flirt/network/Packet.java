/*
 * Encodes a command number and a table of string-keyed values into a checksummed binary frame, and
 * decodes such frames back. Each value is either a byte blob or an array of nested values, so
 * whole packets can travel inside another packet through wrapAll and come back out through
 * getVector or getList. toBytes and fromBytes share one layout: a CRC-32 of the body, the body
 * length, then the command, the field count and the key/value entries. Each instance guards its
 * field table with its own lock, while one static CRC32 object is shared under the class lock.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.ByteUtils;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.LittleEndianInputStream;
import hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.util.LittleEndianOutputStream;
import java.io.EOFException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.CRC32;

public class Packet {
    /**
     * Shared by every Packet and touched only in crc32, which is static synchronized so that reset
     * and update from different threads cannot interleave.
     */
    private static CRC32 crc = new CRC32();
    private int command = 0;
    /**
     * Maps String field names to PacketValue; Hashtable rejects null keys and values, so put with
     * either null throws NullPointerException.
     */
    private Hashtable fields = new Hashtable();
    /**
     * Guards every read and write of fields; command is not covered by it.
     */
    private final Object lock = new Object();

    public void setCommand(int command) {
        this.command = command;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("command=");
        sb.append(this.command);
        sb.append(" ");
        sb.append(this.fields);
        return sb.toString();
    }

    public boolean has(String key) {
        synchronized (this.lock) {
            return this.fields.containsKey(key);
        }
    }

    /**
     * Each packet's toBytes output becomes a data value, and these are collected as the children
     * of one array value. A packet whose serialization throws is printed and skipped, so there can
     * be fewer children than inputs; an empty input gives an array with no children.
     */
    public static PacketValue wrapAll(Packet[] packets) {
        Vector vector = new Vector();
        for (int i = 0; i < packets.length; i++) {
            PacketValue value = new PacketValue();
            value.type = 1;
            try {
                value.data = packets[i].toBytes();
                vector.addElement(value);
            } catch (Exception e) {
                System.out.print(e);
            }
        }
        PacketValue array = new PacketValue();
        array.type = 2;
        PacketValue[] children = new PacketValue[vector.size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = (PacketValue) vector.elementAt(i);
        }
        array.children = children;
        return array;
    }

    public void putBytes(String key, byte[] data) {
        PacketValue value = new PacketValue();
        value.data = data;
        value.type = 1;
        put(key, value);
    }

    /**
     * Stores the UTF-8 bytes of text; a null text throws inside the try, is printed, and leaves
     * the key unchanged.
     */
    public void putString(String key, String text) {
        try {
            putBytes(key, text.getBytes("UTF-8"));
        } catch (Exception e) {
            System.out.print(e);
        }
    }

    /**
     * Stores the bytes from ByteUtils.intToBytes in reversed order; getInt applies the same
     * reversal before ByteUtils.bytesToInt, so the two mirror each other.
     */
    public void putInt(String key, int value) {
        putBytes(key, ByteUtils.reverseBytes(ByteUtils.intToBytes(value)));
    }

    public void put(String key, PacketValue value) {
        synchronized (this.lock) {
            this.fields.put(key, value);
        }
    }

    /**
     * The key must be present: for a missing key getValue returns null and reading its data throws
     * NullPointerException.
     */
    public int getInt(String key) {
        return ByteUtils.bytesToInt(ByteUtils.reverseBytes(getValue(key).data), 0);
    }

    /**
     * Throws if the key is missing or its data is empty.
     */
    public byte getByte(String key) {
        return getValue(key).data[0];
    }

    public String getString(String key) {
        PacketValue value = getValue(key);
        try {
            // A missing key throws NullPointerException inside this try, and the catch turns it
            // into a null return.
            return new String(value.data, "UTF-8");
        } catch (Exception ignored) {
            return null;
        }
    }

    public PacketValue getValue(String key) {
        synchronized (this.lock) {
            return (PacketValue) this.fields.get(key);
        }
    }

    /**
     * Decodes each child of an array value as a nested Packet. A missing key, or a value with no
     * children, yields an empty Vector, and children that fail to decode are printed and left out.
     */
    public Vector getVector(String key) {
        PacketValue value = getValue(key);
        Vector vector = new Vector();
        if (value == null || value.children == null) {
            return vector;
        }
        for (int i = 0; i < value.children.length; i++) {
            try {
                vector.addElement(fromBytes(value.children[i].data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return vector;
    }

    /**
     * Decodes the same way as getVector, but into an ArrayList.
     */
    public ArrayList getList(String key) {
        PacketValue value = getValue(key);
        ArrayList arrayList = new ArrayList();
        if (value == null || value.children == null) {
            return arrayList;
        }
        for (int i = 0; i < value.children.length; i++) {
            try {
                arrayList.add(fromBytes(value.children[i].data));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public byte[] toBytes() throws UnsupportedEncodingException {
        LittleEndianOutputStream out = new LittleEndianOutputStream();
        LittleEndianOutputStream body = new LittleEndianOutputStream();
        // The lock is held for the whole write, so the field count always matches the entries
        // written even if another thread calls put meanwhile.
        synchronized (this.lock) {
            body.writeShort((short) this.command);
            // Counts and key lengths are cast to 16-bit shorts. Hashtable enumeration order is not
            // fixed, so field order in the bytes can vary; fromBytes does not depend on it.
            body.writeShort((short) this.fields.size());
            Enumeration keys = this.fields.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                byte[] bytes = key.getBytes("UTF-8");
                body.writeShort((short) bytes.length);
                body.write(bytes);
                writeValue((PacketValue) this.fields.get(key), body);
            }
            // Example: command 5 with no fields gives a 4-byte body of two shorts, so the frame is
            // 12 bytes: checksum, length 4, body.
            out.writeInt(crc32(body.toByteArray()));
            out.writeInt(body.size());
            out.write(body.toByteArray());
        }
        byte[] byteArray = out.toByteArray();
        try {
            out.close();
        } catch (Exception ignored) {
        }
        return byteArray;
    }

    /**
     * Writes a type byte, 1 for data and 2 for anything else, then either an int length and the
     * bytes, or a short child count and each child in turn. Example: an array of two one-byte
     * blobs takes 1 + 2 + 2 × (1 + 4 + 1) = 15 bytes.
     */
    private void writeValue(PacketValue value, LittleEndianOutputStream out) {
        out.writeByte(value.type == 1 ? 1 : 2);
        if (value.type == 1) {
            out.writeInt(value.data.length);
            out.write(value.data);
            return;
        }
        out.writeShort((short) value.children.length);
        for (int i = 0; i < value.children.length; i++) {
            writeValue(value.children[i], out);
        }
    }

    /**
     * Reverses toBytes and checks, in order, the total length against the header, the body CRC,
     * and each key length against the body size. A failed check surfaces as an unchecked throw of
     * the underlying exception, never as a null return.
     */
    public static Packet fromBytes(byte[] bytes) {
        try {
            LittleEndianInputStream in = new LittleEndianInputStream(bytes);
            Packet packet = new Packet();
            int checksum = in.readInt();
            int length = in.readInt();
            // Header is the checksum and the body length, 4 bytes each
            if (length + 8 != bytes.length) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
                throw new Exception("Bad Packet Length");
            }
            byte[] body = new byte[length];
            in.read(body, 0, body.length);
            try {
                in.close();
            } catch (Exception ignored) {
            }
            LittleEndianInputStream bodyIn = new LittleEndianInputStream(body);
            // The CRC is checked before any field is parsed, so a corrupt body is rejected without
            // decoding.
            if (crc32(body) != checksum) {
                try {
                    bodyIn.close();
                } catch (Exception ignored) {
                }
                throw new Exception("Bad Packet CRC Hash");
            }
            packet.setCommand(bodyIn.readShort());
            short count = bodyIn.readShort();
            for (int i = 0; i < count; i++) {
                short keyLength = bodyIn.readShort();
                if (keyLength < 0 || keyLength > body.length) {
                    throw new Exception("Bad Packet Key Length");
                }
                byte[] key = new byte[keyLength];
                bodyIn.read(key, 0, key.length);
                // A count of 1 reads exactly one value, and body.length caps data lengths, so a
                // corrupt length cannot allocate more than the body holds.
                packet.put(new String(key, "UTF-8"), readValue(bodyIn, (short) 1, body.length));
            }
            try {
                bodyIn.close();
            } catch (Exception ignored) {
            }
            return packet;
        } catch (Throwable th) {
            // Deeply nested arrays recurse through readValue until the stack overflows; wrapping
            // that error in an Exception lets callers that catch Exception, such as getVector,
            // catch it too.
            if (th instanceof StackOverflowError) {
                throw sneakyThrow(new Exception("Bad Packet Nesting", th));
            }
            throw sneakyThrow(th);
        }
    }

    /**
     * Uses Integer.MAX_VALUE as the limit, so only negative data lengths are rejected.
     */
    private static PacketValue readValue(LittleEndianInputStream in, short count) throws EOFException {
        return readValue(in, count, Integer.MAX_VALUE);
    }

    // A count of -1 reads a length-prefixed array; otherwise the first single value is returned
    private static PacketValue readValue(LittleEndianInputStream in, short count, int limit) throws EOFException {
        // The array size is a signed short, so a negative size read here runs the loop zero times
        // and gives an empty array.
        short size = count == -1 ? in.readShort() : count;
        Vector vector = new Vector();
        for (int i = 0; i < size; i++) {
            // Only a type byte of exactly 1 means data; any other byte is read as a nested array.
            if ((byte) in.read() == 1) {
                int dataLength = in.readInt();
                if (dataLength < 0 || dataLength > limit) {
                    throw new EOFException("Bad Packet Value Length");
                }
                byte[] data = new byte[dataLength];
                in.read(data, 0, data.length);
                PacketValue value = new PacketValue();
                value.type = 1;
                value.data = data;
                vector.addElement(value);
            } else {
                vector.addElement(readValue(in, (short) -1, limit));
            }
        }
        if (count == -1) {
            PacketValue array = new PacketValue();
            array.type = 2;
            PacketValue[] children = new PacketValue[vector.size()];
            for (int i = 0; i < children.length; i++) {
                children[i] = (PacketValue) vector.elementAt(i);
            }
            array.children = children;
            return array;
        }
        // With count 1, as fromBytes passes, the vector holds exactly one value.
        return (PacketValue) vector.elementAt(0);
    }

    protected static synchronized int crc32(byte[] bytes) {
        crc.reset();
        crc.update(bytes);
        // Masking to 32 bits and then casting keeps the CRC's bit pattern as a signed int, so it
        // compares equal to the int read from the frame header.
        return (int) (crc.getValue() & 4294967295L);
    }

    /**
     * Requires a result field and is true only when its first byte is 1.
     */
    public static boolean isResultOk(Packet packet) {
        return packet.getByte("result") == 1;
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so at run time the original throwable is thrown unchanged.
        throw (T) thrown;
    }
}
