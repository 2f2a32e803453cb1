/*
 * Pairs an int type tag with a byte payload; the convenience constructors turn a byte, int or
 * string into the payload through Registry and then delegate to the two-argument constructor.
 */
package unnamed;

// One block of data
final public class ByteBlock {
    public int      type;
    public byte[]   data;

    public ByteBlock(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public ByteBlock(int cmd, boolean cmdValue) {
        this(cmd, (byte)0);
    }

    public ByteBlock(int cmd, byte value) {
        this(cmd, new byte[]{value});
    }

    public ByteBlock(int cmd, int value) {
        this(cmd, Registry.intToBytes(value));
    }

    public ByteBlock(int cmd, String str) {
        this(cmd, Registry.stringToBytes(str));
    }
}
