package app.bytes;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * An immutable sequence of bytes. Subclasses that pass null to the constructor must override
 * every member that reads data.
 */
public class ByteString implements Serializable {

    final byte[] data;

    // hashCode()的缓存，0表示尚未计算
    transient int hashCode;

    /**
     * Takes data without copying it, so callers must not change the array afterwards.
     */
    ByteString(byte[] data) {
        this.data = data;
    }

    /**
     * Decodes the bytes as UTF-8.
     */
    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Encodes the bytes as padded base64.
     */
    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Encodes the bytes as lowercase hex, two digits per byte.
     */
    public String hex() {
        char[] result = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            result[i * 2] = Character.forDigit((data[i] >> 4) & 0xf, 16);
            result[i * 2 + 1] = Character.forDigit(data[i] & 0xf, 16);
        }
        return new String(result);
    }

    /**
     * Returns a copy with the bytes 'A' to 'Z' lowercased; all other bytes are kept.
     */
    public ByteString toAsciiLowercase() {
        byte[] result = data.clone();
        for (int i = 0; i < result.length; i++) {
            if (result[i] >= 'A' && result[i] <= 'Z') {
                result[i] = (byte) (result[i] + ('a' - 'A'));
            }
        }
        return new ByteString(result);
    }

    /**
     * Returns a copy of the bytes from beginIndex up to but not including endIndex.
     */
    public ByteString substring(int beginIndex, int endIndex) {
        // Arrays.copyOfRange would pad with zeros past the end instead of throwing.
        Util.checkOffsetAndCount(data.length, beginIndex, endIndex - beginIndex);
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public int size() {
        return data.length;
    }

    public byte[] toByteArray() {
        return data.clone();
    }

    /**
     * Copies the bytes into new segments of buffer.
     */
    void write(Buffer buffer) {
        buffer.write(data);
    }

    /**
     * Returns true if byteCount bytes from offset equal those of other from otherOffset, and false
     * if either range runs out of bounds.
     */
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    /**
     * Equal to any ByteString with the same bytes, including a SegmentedByteString.
     */
    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ByteString)) return false;
        ByteString that = (ByteString) o;
        return that.size() == data.length && that.rangeEquals(0, data, 0, data.length);
    }

    /**
     * Arrays.hashCode of the bytes, which SegmentedByteString computes the same way.
     */
    @Override public int hashCode() {
        int result = hashCode;
        return result != 0 ? result : (hashCode = Arrays.hashCode(data));
    }

    @Override public String toString() {
        return "[size=" + data.length + " hex=" + hex() + "]";
    }
}
