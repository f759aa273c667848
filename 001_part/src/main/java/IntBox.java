/**
 * Mutable int holder with big-endian conversion to and from four bytes.
 */
public final class IntBox {
    public int value;

    /**
     * Null or any length other than four gives 0, the same as an encoded zero.
     */
    public static int fromBytes(byte[] bytes) {
        if (bytes == null) {
            return 0;
        } else if (bytes.length != 4) {
            return 0;
        } else {
            int result = 0;

            for(int i = 0; i < 4; ++i) {
                result <<= 8;
                result |= bytes[i] & 255;
            }

            return result;
        }
    }

    /**
     * Most significant byte first: 258 gives {0, 0, 1, 2}.
     */
    public static byte[] toBytes(int value) {
        byte[] bytes = new byte[4];

        for(int i = 3; i >= 0; --i) {
            bytes[i] = (byte)(value & 255);
            value >>= 8;
        }

        return bytes;
    }

    public IntBox(int value) {
        this.value = value;
    }
}
