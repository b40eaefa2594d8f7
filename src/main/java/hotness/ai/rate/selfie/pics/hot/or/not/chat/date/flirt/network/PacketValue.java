/*
 * Holds one node of a Packet value tree: type 1 carries bytes in data and type 2 carries nested
 * nodes in children. toString is for display only: ARRAY for arrays, the decimal value for a
 * single byte, UTF-8 text for 2 to 400 bytes, and marker strings such as NULL or data otherwise.
 */
package hotness.ai.rate.selfie.pics.hot.or.not.chat.date.flirt.network;

public class PacketValue {
    public byte[] data;
    public PacketValue[] children;
    public byte type;

    public String toString() {
        String str;
        if (this.type == 2) {
            str = "ARRAY";
        } else {
            byte[] bytes = this.data;
            str = bytes == null ? "NULL" : bytes.length == 0 ? this.children != null && this.children.length != 0 ? this.children.toString() : "EMPTY_VAL" : bytes.length == 1 ? "" + this.data[0] : bytes.length > 400 ? "data" : "not string";
            if (bytes != null && bytes.length > 1 && bytes.length <= 400) {
                try {
                    str = new String(bytes, "UTF-8");
                } catch (Exception ignored) {
                }
            }
        }
        return str;
    }
}
