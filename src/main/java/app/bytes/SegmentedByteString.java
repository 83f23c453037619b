/*
 * Presents the first byteCount bytes of a Buffer as a ByteString without copying them, by keeping
 * the data arrays of the buffer's Segments. The constructor builds two parallel tables: segments
 * holds the arrays, and directory holds, for each array, the cumulative byte count at its end and
 * its start position inside that array. Single-byte reads and range comparisons find the right
 * array by binary search over the cumulative counts. Text, hex, base64, substring, toString and
 * serialization first flatten everything into one plain ByteString through toByteArray. write
 * hands the same arrays to another Buffer as new Segments.
 */
package app.bytes;

import java.util.Arrays;

final class SegmentedByteString extends ByteString {

    /**
     * One entry per Segment the constructor visits; these are the buffer's own arrays, so only the
     * range recorded for each one in directory belongs to this string.
     */
    final transient byte[][] segments;

    // 前半部分是每个Segment结束时的累计字节数，后半部分是每个Segment在其数据数组中的起始pos
    final transient int[] directory;

    /**
     * Walks the Segment chain twice: once to count how many segments cover byteCount, so both
     * tables can be sized, and once to fill them. Example: segments with 3 and 5 readable bytes
     * and byteCount 6 give directory [3, 6, pos0, pos1].
     */
    SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        // Rejects a byteCount larger than the buffer's size, so both walks reach byteCount before
        // running out of data.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        int offset = 0;
        int segmentCount = 0;

        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            // pos和limit都是本Segment的偏移量
            if (s.limit == s.pos) {
                // An empty Segment in the range is treated as a broken buffer instead of being
                // given a zero-length entry.
                throw new AssertionError("s.limit == s.pos");
            }
//            已遍历的byte长度加上本Segment中具有的byte数量为新的长度
//            遍历到累计长度达到byteCount为止，统计所需Segment的数量
            offset += (s.limit - s.pos);
//            当前Segment的数量；
            segmentCount++;
        }

        this.segments = new byte[segmentCount][];
        this.directory = new int[segmentCount * 2];

        offset = 0;
        int segmentIndex = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentIndex] = s.data;
//            已消耗完的byte长度
            offset += (s.limit - s.pos);
//            超过byteCount就取byteCount
            if (offset > byteCount) {
                // Only the last Segment can be clamped, because the loop stops once offset reaches
                // byteCount; bytes past that point are never referenced by directory.
                offset = byteCount;
            }
            directory[segmentIndex] = offset;
//            后半部分存储本Segment的起始pos
            directory[segments.length + segmentIndex] = s.pos;
//            将这段数据变成共享的格式
            s.shared = true;
//            每有新的Segment，索引加一
            segmentIndex++;
        }
    }

    @Override public String utf8() {
        return toByteStringCopy().utf8();
    }

    @Override public String base64() {
        return toByteStringCopy().base64();
    }

    @Override public String hex() {
        return toByteStringCopy().hex();
    }

    @Override public ByteString toAsciiLowercase() {
        return toByteStringCopy().toAsciiLowercase();
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return toByteStringCopy().substring(beginIndex, endIndex);
    }

    @Override public byte getByte(int pos) {
        // Bounds pos to [0, size); a segment's first byte sits at the previous cumulative end, or
        // 0 for the first segment. Example with ends [3, 8]: pos 5 falls in segment 1, 5 - 3 = 2
        // bytes past that segment's start position.
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1);
        int segment = segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];

        int segmentPos = directory[segments.length + segment];
        return segments[segment][(pos - segmentOffset) + segmentPos];
    }

    private int segmentIndex(int pos) {
        // Search for pos + 1 in the cumulative segment sizes. The actual index is either the index or the
        // two's complement of the insertion point.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        // Example with ends [3, 8]: pos 2 searches for 3 and finds index 0; pos 3 searches for 4,
        // gets insertion point 1, and ~i turns that into 1.
        return i >= 0 ? i : ~i;
    }

    @Override public int size() {
        // The last cumulative end equals the byteCount given to the constructor.
        return directory[segments.length - 1];
    }

    @Override public byte[] toByteArray() {
        int start = 0;
        byte[] result = new byte[directory[segments.length - 1]];

        // Each segment contributes directory[i] minus the previous end, copied from its start
        // position; start is both the previous end and the write position in result.
        for (int i  = 0, segmentsLength = segments.length; i < segmentsLength; i++) {
            int segmentPos = directory[segmentsLength + i];
            int segmentLimit = directory[i];
//            将本Segment中的字节拷贝到结果数组中
            System.arraycopy(segments[i], segmentPos, result, start, segmentLimit - start);
//            起始坐标，后移到已拷贝的位置
            start = segmentLimit;
        }

        return result;
    }

    @Override void write(Buffer buffer) {
//        将这个字符串对象在buffer上写一份
        int pos = 0;
        for (int i = 0, segmentsLength = segments.length; i < segmentsLength; i++) {
//            本Segment在数据数组中的起始pos
            int segmentPos = directory[segmentsLength + i];
//            累计到本Segment末尾的字节数
            int segmentLimit = directory[i];
//            实例化一个Segment
            Segment segment = new Segment(segments[i], segmentPos, segmentPos + segmentLimit - pos);
            if (buffer.head == null) {
//                只有一个Segment时，prev和next都指向自己，形成环形链表
                segment.prev = segment;
                segment.next = segment;
//                为buffer的头赋值
                buffer.head = segment;
            } else {
//                插入到链表尾部（head.prev之后）
                buffer.head.prev.push(segment);
            }
//            pos到segmentLimit之间是实际占用的字节的数量
            pos = segmentLimit;
        }
//        将改变量加入到buffer的尺寸总数量中
        buffer.size += pos;
    }

    @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Out-of-range requests return false instead of throwing; this overload does not check
        // otherOffset itself.
        if (offset < 0 || offset > size() - byteCount) return false;

        int segmentIndex = segmentIndex(offset);
        // stepSize reduces to directory[segmentIndex] - offset, the bytes left in this segment,
        // capped by what remains to compare. Example with ends [3, 8], offset 2 and byteCount 4:
        // one byte is compared in segment 0, then three in segment 1.
        while (byteCount > 0) {
            int segmentOffset = segmentIndex == 0 ? 0 : directory[segmentIndex - 1];
//            本Segment中剩余可比较的字节数，math.min限制上限
            int stepSize = Math.min(byteCount, (segmentOffset + directory[segmentIndex] - segmentOffset) - offset);
//            offset在本Segment数据数组中的位置
            int segmentPos = directory[segments.length + segmentIndex] + offset - segmentOffset;
            if (!other.rangeEquals(otherOffset, segments[segmentIndex], segmentPos, stepSize)) {
                return false;
            }
//          将本次比较的字节数加到各个位置上
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            // Every later step starts at the beginning of the next segment, so advancing the index
            // is enough and no new search is needed.
            segmentIndex++;
        }
        return true;
    }

    @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Unlike the ByteString overload, this also checks the array side, so both ranges are in
        // bounds before the segment walk begins.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }

//        offset所在的Segment下标
        int segmentIndex = segmentIndex(offset);

//        和rangeEquals（）类似
        while (byteCount > 0) {
            int segmentOffset = segmentIndex == 0 ? 0 : directory[segmentIndex - 1];
            int stepSize = Math.min(byteCount, (segmentOffset + directory[segmentIndex] - segmentOffset) - offset);
            int segmentPos = directory[segments.length + segmentIndex] + offset - segmentOffset;
            if (!Util.arrayRangeEquals(segments[segmentIndex], segmentPos, other, otherOffset, stepSize)) {
                return false;
            }
            offset += stepSize;
            otherOffset += stepSize;
            byteCount -= stepSize;
            segmentIndex++;
        }

        return true;
    }

    private ByteString toByteStringCopy() {
        // Nothing is cached, so each delegating method above allocates and fills a fresh array of
        // size() bytes on every call.
        return new ByteString(toByteArray());
    }

    @Override public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof ByteString) {
            ByteString that = (ByteString) o;
            // Sizes are compared first, so the full-length rangeEquals succeeds only for an exact
            // match.
            return that.size() == size()
                    && rangeEquals(0, that, 0, size());
        }
        return false;
    }

    @Override public int hashCode() {
//        ByteString中缓存了计算过的hash值，不为0则直接返回
        int result = hashCode;
        // Zero also means "not yet computed", so content whose hash is 0 is recomputed on every
        // call.
        if (result != 0) return result;

        result = 1;
        int pos = 0;
//        遍历所有的数组对象
        for (int i = 0, segmentsLength = segments.length; i < segmentsLength; i++) {
            byte[] segment = segments[i];
            int segmentPos = directory[segmentsLength + i];
             int segmentLimit = directory[i];
//             将每一个byte都计入hash
            for (int j = segmentPos, limit = segmentLimit - pos + segmentPos; j < limit; j++) {
                result = 31 * result + segment[j];
            }
//            遍历结束，pos就是最大值了。
            pos = segmentLimit;
        }
//        缓存计算结果
        hashCode = result;
        return result;
    }

    @Override public String toString() {
        return toByteStringCopy().toString();
    }

//    序列化
    private Object writeReplace() {
        // Serialize as a normal byte string.
        return toByteStringCopy();
    }
}
