package app.bytes;

final class Util {

    private Util() {
    }

    /**
     * Throws unless offset and byteCount pick a range inside [0, size). Both are checked for
     * being negative, and size - offset is used so a large byteCount cannot overflow.
     */
    static void checkOffsetAndCount(long size, long offset, long byteCount) {
        if (offset < 0 || byteCount < 0 || offset > size || byteCount > size - offset) {
            throw new ArrayIndexOutOfBoundsException(
                    "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * Compares byteCount bytes of a from aOffset with b from bOffset. Callers check the bounds.
     */
    static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            if (a[aOffset + i] != b[bOffset + i]) return false;
        }
        return true;
    }
}
