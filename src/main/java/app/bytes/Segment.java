package app.bytes;

/**
 * A run of bytes data[pos, limit) in a Buffer. Segments form a circular doubly linked list whose
 * head is Buffer.head, so head.prev is the tail.
 */
final class Segment {

    static final int SIZE = 8192;

    final byte[] data;

    // 第一个可读字节的下标
    int pos;

    // 第一个可写字节的下标
    int limit;

    // True when another Segment or a SegmentedByteString may read the same data array, so no
    // bytes may be written into it past limit.
    boolean shared;

    Segment next;

    Segment prev;

    /**
     * An empty segment owning a fresh array, which a Buffer may fill.
     */
    Segment() {
        this.data = new byte[SIZE];
    }

    /**
     * A segment over an array that is read elsewhere too, so it starts out shared.
     */
    Segment(byte[] data, int pos, int limit) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = true;
    }

    /**
     * Inserts segment right after this one and returns it.
     */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        next = segment;
        return segment;
    }
}
