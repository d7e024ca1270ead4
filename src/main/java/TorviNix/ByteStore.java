package TorviNix;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A growable byte buffer; text goes in and out as UTF-8. */
public class ByteStore {
    private byte[] data = new byte[64];
    private int count;

    private void ensure(int extra) {
        // Doubles, or grows to the exact need when doubling falls short: 64 bytes holding 60, plus
        // 100 more, grow to 160.
        if (count + extra > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, count + extra));
    }

    public void write(byte b) {
        ensure(1);
        data[count++] = b;
    }

    public void write(byte[] bytes) {
        write(bytes, bytes.length);
    }

    /** Appends the first len bytes of bytes. */
    public void write(byte[] bytes, int len) {
        ensure(len);
        // If len exceeds bytes.length, arraycopy throws before count moves.
        System.arraycopy(bytes, 0, data, count, len);
        count += len;
    }

    public void append(byte[] bytes, int len) {
        write(bytes, len);
    }

    /** Replaces the content with the first len bytes of bytes. */
    public void assign(byte[] bytes, int len) {
        // The old array is reused, so capacity never shrinks.
        count = 0;
        write(bytes, len);
    }

    public void setBytes(byte[] bytes) {
        assign(bytes, bytes.length);
    }

    public void setText(String text) {
        setBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public void appendText(String text) {
        write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Appends the number as decimal text. */
    public void appendInt(int value) {
        appendText(String.valueOf(value));
    }

    public void reset() {
        // Keeps the buffer; later writes overwrite its bytes.
        count = 0;
    }

    public void clear() {
        reset();
    }

    public int size() {
        return count;
    }

    public int length() {
        return count;
    }

    public byte[] toByteArray() {
        // Returns a copy that later writes do not change.
        return Arrays.copyOf(data, count);
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    /** The bytes from offset to the end. */
    public byte[] bytesFrom(int offset) {
        // offset must lie in 0..size(); size() itself gives an empty array.
        return Arrays.copyOfRange(data, offset, count);
    }

    public String toText() {
        return new String(data, 0, count, StandardCharsets.UTF_8);
    }

    public String asString() {
        return toText();
    }

    @Override
    public String toString() {
        return toText();
    }
}
