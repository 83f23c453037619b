/*
 * Checks that a ByteString snapshot taken across several buffer segments reads, compares, hashes,
 * encodes, copies and serializes like a ByteString over one array. The segments helper builds
 * buffers whose segments carry guard bytes outside pos and limit. A read outside a segment's range
 * would therefore return a wrong byte and fail an assertion.
 */
package app.bytes;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import org.junit.Test;

public class SegmentedByteStringTest {

    /** A buffer whose segments hold parts, the i-th starting at pos i + 1 with a byte after limit. */
    private static Buffer segments(String... parts) {
        Buffer buffer = new Buffer();
        String pad = "";
        for (String part : parts) {
            pad += "#";
            // For the second part, hel, the array is ##hel#, with pos 2 and limit 5, so only hel
            // counts. Lengths come from the UTF-8 array, so a two-byte character is measured
            // correctly.
            byte[] data = (pad + part + "#").getBytes(UTF_8);
            Segment segment = new Segment(data, pad.length(), data.length - 1);
            // The first segment links to itself as a one-element ring; later segments are pushed
            // after the tail, head.prev.
            if (buffer.head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            buffer.size += segment.limit - segment.pos;
        }
        return buffer;
    }

    @Test public void snapshotSpansSegmentsAndWritesBack() {
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) ('a' + i % 26);
        // Segments of 5 (at pos 1), 8192, 8192 and 3611 bytes; the last is only partly taken.
        Buffer buffer = segments("abcde").write(Arrays.copyOfRange(bytes, 5, bytes.length));
        // 19000 ends inside the last segment: 5 + 8192 + 8192 = 16389, which leaves 2611 of its
        // 3611 bytes.
        ByteString snapshot = buffer.snapshot(19000);
        ByteString expected = new ByteString(Arrays.copyOf(bytes, 19000));

        assertArrayEquals(expected.data, snapshot.toByteArray());
        assertEquals(19000, snapshot.size());
        // Indexes 4 and 5, and 8196 and 8197, sit on either side of a segment boundary.
        for (int pos : new int[] {0, 4, 5, 8196, 8197, 18999}) {
            assertEquals(bytes[pos], snapshot.getByte(pos));
        }
        assertEquals(expected.substring(3, 17000), snapshot.substring(3, 17000));
        assertTrue(snapshot.equals(expected) && expected.equals(snapshot));
        assertEquals(expected.hashCode(), snapshot.hashCode());

        Buffer copy = new Buffer();
        // Writing the snapshot into a fresh buffer and taking a new snapshot checks that the
        // segments' bytes are copied in order.
        snapshot.write(copy);
        assertEquals(19000, copy.size);
        assertEquals(snapshot, copy.snapshot(19000));
    }

    @Test public void rangeEqualsAcrossSegmentsAndOutOfRange() {
        ByteString s = segments("hel", "lo, w", "orld").snapshot(12);
        byte[] other = "_ello, world!".getBytes(UTF_8);

        // The snapshot holds hello, world split as hel, lo, w and orld, so bytes 1 to 10 cross
        // both boundaries.
        assertTrue(s.rangeEquals(1, other, 1, 10));
        assertFalse(s.rangeEquals(1, "_ello, wXrld".getBytes(UTF_8), 1, 10));
        assertTrue(s.rangeEquals(3, new ByteString("lo, w".getBytes(UTF_8)), 0, 5));
        assertEquals(s, segments("hello", ", world").snapshot(12));

        // Offset -1 must fail: otherwise the guard # before h in the first segment would match #h.
        assertFalse(s.rangeEquals(-1, "#h".getBytes(UTF_8), 0, 2));
        // Ranges that run past either side's end give false, not an exception. Both 10 + 3 and 11
        // + 2 exceed the 12 bytes, and the five-byte arrays cannot supply bytes 1 to 5 or 0 to 5.
        assertFalse(s.rangeEquals(10, other, 10, 3));
        assertFalse(s.rangeEquals(1, "_ello".getBytes(UTF_8), 1, 5));
        assertFalse(s.rangeEquals(11, new ByteString(other), 11, 2));
        assertFalse(s.rangeEquals(0, new ByteString("hello".getBytes(UTF_8)), 0, 6));
    }

    @Test public void equalsNeedsSameSize() {
        ByteString s = segments("hel", "lo").snapshot(5);
        // A prefix match in either direction, or a String with the same text, is unequal.
        assertNotEquals(s, new ByteString("hello!".getBytes(UTF_8)));
        assertNotEquals(new ByteString("hell".getBytes(UTF_8)), s);
        assertNotEquals(s, "hello");
    }

    @Test public void outOfRangeThrows() {
        Buffer buffer = segments("hel", "lo");
        ByteString s = buffer.snapshot(4);
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> s.getByte(-1));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> s.getByte(4));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> s.substring(2, 5));
        // Asking for more bytes than the buffer holds throws, while a zero-byte snapshot is simply
        // empty.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> buffer.snapshot(6));
        assertEquals(0, buffer.snapshot(0).size());
    }

    @Test public void textFormsReadEverySegment() {
        // The last part is two bytes in UTF-8, which is why the snapshot takes 6 bytes.
        ByteString s = segments("Az", "@[", "\u00e9").snapshot(6);
        assertEquals("Az@[\u00e9", s.utf8());
        assertEquals("QXpAW8Op", s.base64());
        assertEquals("417a405bc3a9", s.hex());
        // Only A changes: @ and [ sit just outside the A-Z range, and the non-ASCII bytes stay as
        // they are.
        assertEquals(segments("az@[\u00e9").snapshot(6), s.toAsciiLowercase());
    }

    @Test public void writesAfterSnapshotDoNotReachSharedBytes() {
        Buffer a = new Buffer().write("abc".getBytes(UTF_8));
        ByteString snapshot = a.snapshot(3);
        Buffer b = new Buffer();
        Buffer c = new Buffer();
        // b and c both receive the snapshot's bytes; each later append must then stay in its own
        // buffer.
        snapshot.write(b);
        snapshot.write(c);
        a.write("A".getBytes(UTF_8));
        b.write("B".getBytes(UTF_8));
        c.write("C".getBytes(UTF_8));
        assertEquals("abcA", a.snapshot(4).utf8());
        assertEquals("abcB", b.snapshot(4).utf8());
        assertEquals("abcC", c.snapshot(4).utf8());
    }

    @Test public void serializesAsPlainByteString() throws Exception {
        ByteString s = segments("hel", "lo").snapshot(5);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(s);
        out.close();
        Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(ByteString.class, read.getClass());
        assertEquals(s, read);
    }
}
