package app.bytes;

/**
 * A growing sequence of bytes held in a circular list of segments.
 */
public final class Buffer {

    Segment head;

    long size;

    /**
     * Copies source into the tail segment while it has room and is not shared, then into new
     * segments. Empty segments are never added.
     */
    public Buffer write(byte[] source) {
        int offset = 0;
        while (offset < source.length) {
            Segment tail = head == null ? null : head.prev;
            if (tail == null || tail.shared || tail.limit == tail.data.length) {
                // 共享的Segment不能再写入，否则会改动其它持有者可见的字节
                Segment segment = new Segment();
                if (tail == null) {
                    segment.prev = segment;
                    segment.next = segment;
                    head = segment;
                    tail = segment;
                } else {
                    tail = tail.push(segment);
                }
            }
            int toCopy = Math.min(source.length - offset, tail.data.length - tail.limit);
            System.arraycopy(source, offset, tail.data, tail.limit, toCopy);
            tail.limit += toCopy;
            offset += toCopy;
        }
        size += source.length;
        return this;
    }

    /**
     * Returns the first byteCount bytes without copying them. The segments they lie in become
     * shared, so later writes to this buffer go to new segments.
     */
    public ByteString snapshot(int byteCount) {
        // SegmentedByteString needs at least one segment, so an empty snapshot is a plain one.
        if (byteCount == 0) return new ByteString(new byte[0]);
        return new SegmentedByteString(this, byteCount);
    }
}
